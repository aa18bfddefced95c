package host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Stand-in for the phone's content resolver where Robolectric's falls short: its output streams
 * discard what is written. This one writes to the file that the URI's provider opens.
 */
@Implements(ContentResolver.class)
public class HostContentResolver extends ShadowContentResolver {

    @Implementation
    @Override
    protected OutputStream openOutputStream(Uri uri) throws FileNotFoundException {
        return openOutputStream(uri, "w");
    }

    @Implementation
    @Override
    protected OutputStream openOutputStream(Uri uri, String mode) throws FileNotFoundException {
        ContentProvider provider = getProvider(uri);
        // With no provider this falls back to Robolectric's stream, whereas Android throws
        // FileNotFoundException for a content URI that has no provider.
        if (provider == null) {
            return super.openOutputStream(uri, mode);
        }
        return new ParcelFileDescriptor.AutoCloseOutputStream(provider.openFile(uri, mode));
    }
}
