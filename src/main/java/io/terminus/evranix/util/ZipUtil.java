/*
 * Extracts every entry of a zip archive under a target folder, recreating directories and
 * overwriting any files of the same name.
 */
package io.terminus.evranix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * 把zip文件解压到folderPath目录下
     */
    public static void upZipFile(String zipPath, String folderPath) throws IOException {
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            // Entries come in archive order from one stream; zip.read returns -1 at the end of the
            // current entry, so each copy loop stops there.
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(folderPath, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created first, since an archive may list a file before, or
                // without, its directory entry.
                file.getParentFile().mkdirs();
                // One output per entry, closed before the next entry is read; the 8 KB buffer is
                // reused across entries.
                try (OutputStream out = new FileOutputStream(file)) {
                    int count;
                    while ((count = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        }
    }
}
