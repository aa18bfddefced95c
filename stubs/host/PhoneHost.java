package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.imobie.com.anytransservice.MainActivity;
import android.imobie.com.service.MainService;
import android.os.Environment;
import android.os.Looper;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Stand-in for the part of Android that runs the app (Robolectric is the phone): it grants the
 * manifest's permissions, installs the content stand-in, mounts the external storage (its partitions sized as the disk it lies
 * on), starts MainActivity with the port extra as the desktop program does,
 * and between events starts the services and activities that the app asks for and turns the main
 * looper. Nothing here answers a command: the app's own server does.
 */
public final class PhoneHost {

    private PhoneHost() {
    }

    /** Starts the app on port, the phone's content kept in the SQLite file data. */
    public static MainActivity start(int port, File data) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneContent.install(data);
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File disk = Environment.getExternalStorageDirectory();
        for (File partition : new File[]{Environment.getDataDirectory(), disk}) {
            ShadowStatFs.registerStats(partition, (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                    (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE),
                    (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("port", port)).setup().get();
        pump();
        return activity;
    }

    /** One round of the system's work: queued services and activities, then the main looper. */
    public static void pump() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent service; (service = app.getNextStartedService()) != null; ) {
            if (MainService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(MainService.class, service).create().startCommand(0, 1);
            }
        }
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null
                    && MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildActivity(MainActivity.class, intent).setup();
            } else {
                System.out.println("the system would open: " + intent);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
