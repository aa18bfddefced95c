/*
 * Both scaling paths go through CompressImageUtil.scale, which only ever shrinks, and then
 * compressImage writes the result into memory as JPEG.
 */
package android.imobie.com.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Turns bitmaps into JPEG bytes, scaled down to fit a given size where asked.
 */
public class BitmapUtil {

    /**
     * The image file at path, scaled to fit planWidth x planHeight; null when it can't be decoded.
     */
    public static byte[] getBitmapBytes(String path, float planWidth, float planHeight, int quality) {
        Bitmap bitmap = CompressImageUtil.decodeFile(path, planWidth, planHeight);
        if (bitmap == null) {
            return null;
        }
        return compressImage(CompressImageUtil.scale(bitmap, planWidth, planHeight), quality);
    }

    /**
     * Always encodes at quality 100; a bitmap smaller than width x height keeps its size.
     */
    public static byte[] CompBitmapToBytes(Bitmap bitmap, int width, int height) {
        return compressImage(CompressImageUtil.scale(bitmap, width, height), 100);
    }

    public static byte[] compressImage(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // compress returns false when the bitmap can't be encoded, and that case becomes null.
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
            return null;
        }
        return out.toByteArray();
    }
}
