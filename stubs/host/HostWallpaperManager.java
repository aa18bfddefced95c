package host;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * Stand-in for the phone's wallpaper service: Robolectric keeps the wallpaper that is set, but
 * its WallpaperManager never hands it back as a drawable. This one does; none set gives null.
 */
@Implements(WallpaperManager.class)
public class HostWallpaperManager extends ShadowWallpaperManager {

    @Implementation
    protected Drawable getDrawable() {
        Bitmap wallpaper = getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Android returns its built-in default wallpaper when none is set, not null as here.
        return wallpaper == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wallpaper);
    }
}
