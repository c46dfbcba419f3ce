/*
 * Bitmap helpers: one shrinks an image file in place to fit a box and re-encodes it as JPEG, the
 * other encodes a bitmap to JPEG bytes in memory.
 */
package io.terminus.evranix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * 把图片等比缩小到maxWidth*maxHeight以内，以quality重新编码为JPEG并覆盖原文件
     *
     * @return 是否压缩成功
     */
    public static boolean compress(String path, int maxWidth, int maxHeight, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return false;
        }
        // The smaller of the two ratios, capped at 1 so images are never enlarged; 4000x3000 into
        // 1280x1280 gives min(0.32, 0.4267)=0.32, which yields 1280x960.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            // max(1, ...) keeps a very thin image from rounding one side down to zero pixels.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        // Writes over the original path; an IOException is logged and reported as false.
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Log.e("compress image error", path, e);
            return false;
        }
    }

    public static byte[] Bitmap2Bytes(Bitmap bitmap, int quality) {
        // Encodes into a growing in-memory buffer, so the returned array holds the whole JPEG.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
