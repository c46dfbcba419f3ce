/*
 * Posts one file plus optional text fields as a multipart/form-data request on a new thread,
 * reporting size, progress and the outcome to a single listener. uploadFile checks the path and
 * starts the thread; toUploadFile writes each part, then reads the status and response;
 * sendMessage forwards the outcome. Apart from the missing-file case, the listener is called on
 * the upload thread, not the caller's.
 */
package io.terminus.evranix.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 以multipart/form-data在后台线程上传文件
 */
public class UploadUtil {

    /**
     * 上传成功
     */
    public static final int UPLOAD_SUCCESS_CODE = 1;
    /**
     * 文件不存在
     */
    public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
    /**
     * 服务器出错
     */
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;

    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    private OnUploadProcessListener onUploadProcessListener;

    public interface OnUploadProcessListener {
        void initUpload(int fileSize);

        void onUploadProcess(int uploadSize);

        void onUploadDone(int responseCode, String message);
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /**
     * isFile is checked on the caller's thread, so a missing path or a directory is reported at
     * once with code 2 and no thread starts.
     */
    public void uploadFile(final String filePath, final String fileKey, final String requestURL, final Map<String, String> params) {
        final File file = new File(filePath);
        if (!file.isFile()) {
            sendMessage(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                toUploadFile(file, fileKey, requestURL, params);
            }
        }.start();
    }

    private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> params) {
        // A fresh random UUID per upload serves as the boundary, making a clash with field values
        // or file bytes unlikely.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // The boundary declared here must match the delimiter written before each part below,
            // or the server cannot split the body.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // One part per field: delimiter line, Content-Disposition with the name, a
                    // blank line, then the value, written as UTF-8.
                    out.write((PREFIX + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END
                            + entry.getValue() + LINE_END).getBytes("UTF-8"));
                }
            }
            out.write((PREFIX + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
            if (onUploadProcessListener != null) {
                onUploadProcessListener.initUpload((int) file.length());
            }
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int uploaded = 0;
                int count;
                // Copies in chunks of up to 8192 bytes; uploaded counts only file bytes, so a
                // 20000-byte file reports 8192, 16384, then 20000.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                    uploaded += count;
                    if (onUploadProcessListener != null) {
                        onUploadProcessListener.onUploadProcess(uploaded);
                    }
                }
            }
            // CRLF ends the file data, then the delimiter with a trailing -- closes the body.
            out.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
            out.flush();
            int code = conn.getResponseCode();
            // Only 200 counts as success; any other status, e.g. 201, reports code 3 with the
            // number.
            if (code == HttpURLConnection.HTTP_OK) {
                sendMessage(UPLOAD_SUCCESS_CODE, read(conn.getInputStream()));
            } else {
                sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + code);
            }
        } catch (IOException e) {
            Log.e("upload error", requestURL, e);
            sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        // Closes the given stream; bytes are gathered first and decoded as UTF-8 once, so a
        // multi-byte character split across reads stays intact.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = input.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }

    private void sendMessage(int responseCode, String message) {
        if (onUploadProcessListener != null) {
            onUploadProcessListener.onUploadDone(responseCode, message);
        }
    }
}
