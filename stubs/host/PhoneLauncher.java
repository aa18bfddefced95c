package host;

import android.app.WallpaperManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app on the Robolectric phone and keeps it serving on 127.0.0.1 until stopped:
 * mvn -q test -Dtest=PhoneLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dport=54518
 * The phone's content is kept in the SQLite file -Dphone.db (phone.db) and its external storage
 * in the folder -Dphone.storage (phone-storage); -Dphone.wallpaper names an image file that is
 * set as the phone's wallpaper before it serves, as a person sets one on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLauncher {

    @Test
    public void serve() throws Exception {
        int port = Integer.getInteger("port", 54518);
        ShadowLog.stream = System.out;
        File storage = new File(System.getProperty("phone.storage", "phone-storage")).getAbsoluteFile();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        String wallpaper = System.getProperty("phone.wallpaper");
        if (wallpaper != null) {
            try (InputStream image = new FileInputStream(wallpaper)) {
                WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setStream(image);
            }
        }
        PhoneHost.start(port, new File(System.getProperty("phone.db", "phone.db")).getAbsoluteFile());
        System.out.println("external storage: " + storage);
        System.out.println("serving on 127.0.0.1:" + port);
        while (true) {
            PhoneHost.pump();
            Thread.sleep(20);
        }
    }
}
