/*
 * Encodes a Drawable as PNG bytes, using its own bitmap when it has one and otherwise drawing it
 * onto a fresh bitmap of its intrinsic size.
 */
package android.imobie.com.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class Converter {

    /**
     * The drawable as PNG bytes; null when it has no size to draw.
     */
    public static byte[] convertDrawableToBytes(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Drawables such as plain colours report -1 for their size, which would make
            // createBitmap throw, so they give null instead.
            if (width <= 0 || height <= 0) {
                return null;
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // setBounds is needed because draw paints only within the drawable's bounds.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
