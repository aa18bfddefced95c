package android.app.wallpaper;

/**
 * Stand-in for a class of Android 16 that the phone host's (Robolectric 4.18.1) wallpaper shadow
 * names in its method signatures; the Android 15 jar the app runs on lacks it, and without it
 * WallpaperManager can't be loaded at all. Nothing creates or reads it.
 */
public final class WallpaperDescription {
}
