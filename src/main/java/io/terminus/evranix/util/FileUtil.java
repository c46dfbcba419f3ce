/*
 * Reads a whole file as UTF-8 text into a byte buffer sized from the file's length.
 */
package io.terminus.evranix.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * 读取文件的文本内容(UTF-8)，读取失败时返回null
     */
    public static String readFileFromSdcard(String path) {
        File file = new File(path);
        // A missing file reports length 0, but opening it then throws FileNotFoundException, which
        // is caught and gives null.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            int count;
            // read may return fewer bytes than asked, so loop until the buffer is full or the
            // stream ends; only the offset bytes actually read are decoded.
            while (offset < bytes.length && (count = in.read(bytes, offset, bytes.length - offset)) > 0) {
                offset += count;
            }
            return new String(bytes, 0, offset, "UTF-8");
        } catch (IOException e) {
            Log.e("read file error", path, e);
            return null;
        }
    }
}
