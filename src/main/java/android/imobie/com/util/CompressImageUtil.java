/*
 * getimage decodes a file with a coarse power-of-two sample and then scales it to fit exactly;
 * comp applies the same fit to a bitmap already in memory. BitmapUtil calls decodeFile and scale
 * for other sizes.
 */
package android.imobie.com.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Makes the thumbnails that are kept for images and sent for videos: at most THUMBNAIL_SIZE
 * pixels a side, the aspect ratio kept.
 */
public class CompressImageUtil {
    private static final float THUMBNAIL_SIZE = 148f;

    public Bitmap getimage(String srcPath) {
        Bitmap bitmap = decodeFile(srcPath, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        return bitmap == null ? null : scale(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }

    public Bitmap comp(Bitmap image) {
        return scale(image, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }

    /**
     * Decodes the file with the largest power-of-two sample size that keeps it at least
     * width x height; null when it is not an image.
     */
    static Bitmap decodeFile(String path, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read and no pixels are loaded; for a file
        // that isn't an image, outWidth stays -1 and the loop never runs.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 4000x3000 image aimed at 148x148 doubles the sample to 16 and stops there,
        // since 4000/32 = 125 falls below 148; it then decodes at 250x187.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The bitmap shrunk to fit width x height; a bitmap that already fits is returned as it is.
     */
    static Bitmap scale(Bitmap bitmap, float width, float height) {
        // Continuing the example, 250x187 gives a ratio of min(0.592, 0.791) = 0.592, and the
        // bitmap is scaled to 148x111.
        float ratio = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
        if (ratio >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }
}
