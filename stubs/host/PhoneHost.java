package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.imobie.com.anytransservice.MainActivity;
import android.imobie.com.service.MainService;
import android.os.Environment;
import android.os.Looper;
import android.provider.Telephony;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephony;

/**
 * Stand-in for the part of Android that runs the app (Robolectric is the phone): it grants the
 * manifest's permissions, installs the content stand-in, mounts the external storage (its
 * partitions sized as the disk it lies on) and starts MainActivity with the port extra as the
 * desktop program does. Between events it starts the services and activities that the app asks
 * for, answers the request to change the default SMS app as a user who accepts it, and turns the
 * main looper. Nothing here answers a command: the app's own server does.
 */
public final class PhoneHost {

    /** The phone's own SMS app, the default one until the user picks another. */
    public static final String PHONE_SMS_APP = "com.android.messaging";
    /** What the app asked the system to open that the phone has no app for here. */
    public static final List<Intent> opened = new ArrayList<>();
    private static MainActivity front;
    private static ServiceController<MainService> service;

    private PhoneHost() {
    }

    /** Starts the app on port, the phone's content kept in the SQLite file data. */
    public static ActivityController<MainActivity> start(int port, File data) throws Exception {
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
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(PHONE_SMS_APP);
        opened.clear();
        service = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("port", port)).setup();
        front = controller.get();
        pump();
        return controller;
    }

    /** One round of the system's work: queued services and activities, then the main looper. */
    public static void pump() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            // Only MainService is started: any other service intent is taken off the queue and
            // dropped, whereas Android would start it.
            if (MainService.class.getName().equals(intent.getComponent().getClassName())) {
                if (service == null) {
                    service = Robolectric.buildService(MainService.class, intent).create();
                }
                // Every start command gets flags 0 and start id 1, whereas Android counts the
                // start ids up by one with each start.
                service.withIntent(intent).startCommand(0, 1);
            }
        }
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null
                    && MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
                // The activity that was in front stays resumed, whereas Android would pause and
                // stop it when another activity comes to the front.
                front = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            } else if (Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT.equals(intent.getAction())) {
                // The user accepts the change of the default SMS app.
                ShadowTelephony.ShadowSms.setDefaultSmsPackage(
                        intent.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
                shadowOf(front).receiveResult(intent, Activity.RESULT_OK, null);
            } else {
                System.out.println("the system would open: " + intent);
                opened.add(intent);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
