/*
 * requestMultiPermissions gathers the missing permissions from getNoGrantedPermission in two
 * passes, first those without a rationale and then those with one. It then either calls back at
 * once or sends them all to the system in one request under CODE_MULTI_PERMISSION, so the
 * activity's result handler must check for that code.
 */
package android.imobie.com.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

/**
 * The runtime permissions that the desktop program's commands need, and their request.
 */
public class PermissionUtils {
    /**
     * The request code that the activity's onRequestPermissionsResult receives, and also the code
     * passed to onPermissionGranted when nothing is missing.
     */
    public static final int CODE_MULTI_PERMISSION = 100;

    private static final String[] requestPermissions = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_SMS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Called only when every permission is already granted; after a system request, the answer
     * goes to the activity instead.
     */
    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * The permissions not granted yet: those whose rationale the system would show when
     * isShouldRationale is true, the others when it is false.
     */
    public static ArrayList<String> getNoGrantedPermission(Activity activity, boolean isShouldRationale) {
        ArrayList<String> permissions = new ArrayList<String>();
        for (String permission : requestPermissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) == isShouldRationale) {
                permissions.add(permission);
            }
        }
        return permissions;
    }

    /**
     * Asks for every permission not granted yet, or tells grant at once when all are granted.
     */
    public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
        ArrayList<String> permissions = getNoGrantedPermission(activity, false);
        // The two passes split the missing permissions by their rationale, so together they cover
        // each missing permission exactly once.
        permissions.addAll(getNoGrantedPermission(activity, true));
        if (permissions.isEmpty()) {
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), CODE_MULTI_PERMISSION);
    }
}
