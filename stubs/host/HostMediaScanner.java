package host;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URLConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * Stand-in for the phone's media scanner: Robolectric's only keeps the paths it is given. This
 * one adds each file to the media store by its type, as the phone's scanner does, and then calls
 * back with the file's URI.
 */
@Implements(MediaScannerConnection.class)
public class HostMediaScanner extends ShadowMediaScannerConnection {

    @Implementation
    public static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            String mimeType = String.valueOf(URLConnection.guessContentTypeFromName(path));
            Uri table = mimeType.startsWith("image/") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : mimeType.startsWith("audio/") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : mimeType.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Files.getContentUri("external");
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, path);
            Uri uri = context.getContentResolver().insert(table, values);
            if (callback != null) {
                // The callback runs at once on the caller's thread, whereas Android's scanner
                // calls it later from another thread.
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
