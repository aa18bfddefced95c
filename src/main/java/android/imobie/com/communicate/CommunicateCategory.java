/*
 * Request categories; ControlIssue matches the client's category string against these exact names.
 */
package android.imobie.com.communicate;

public enum CommunicateCategory {
    AUDIO, DEVICE, VIDEO, IMAGE, SMS, CALENDAR, CALLLOG, CONTACT, DOUCMENT, BOOKMARK, RequestPermission, SETAPKPERMISSION, LINE, APK, RINGTONE
}
