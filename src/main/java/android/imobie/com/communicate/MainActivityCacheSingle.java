/*
 * Keeps process-wide state linking the network side to the UI: a static MainActivity reference
 * plus the Communicate and Channel of the latest request stored through SetSocketData. Requests
 * for the default SMS app or for permissions either run the activity method on the UI thread or,
 * when no activity is registered, start MainActivity in a new task with a command extra naming the
 * action. The activity later reports an int result through the Notice methods, which translate it
 * into a Result code written to the stored channel, so SetSocketData must come before the action.
 */
package android.imobie.com.communicate;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.imobie.com.anytransservice.MainActivity;
import android.imobie.com.anytransservice.MainApplication;
import android.imobie.com.communicate.permission.LowPermission;
import android.imobie.com.util.ChannelWriterHelper;
import android.imobie.com.util.LogMessagerUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Telephony;

import org.jboss.netty.channel.Channel;

public class MainActivityCacheSingle {
    public static int TestCount = 0;
    public static final int DEF_SMS_REQ = 1005;
    public static final int RESET_SMS_REQ = 1006;
    private static String TAG = MainActivityCacheSingle.class.getName();
    /**
     * Static, so the registered activity is shared by every instance; null means the intent path
     * is used.
     */
    private static MainActivity mainActivity = null;
    private static MainActivityCacheSingle single = null;
    /**
     * Overwritten by every SetSocketData call, so only the most recent request's channel receives
     * later notices.
     */
    private Communicate socketCommunicate = null;
    private Channel socketChannel = null;

    /**
     * Creates the instance lazily on the first call and returns the same one afterwards.
     */
    public static MainActivityCacheSingle getInstance() {
        if (single == null) {
            single = new MainActivityCacheSingle();
        }
        return single;
    }

    public MainActivity getMainActivity() {
        return mainActivity;

    }

    /**
     * A null context is ignored; any other context is cast, so one that is not a MainActivity
     * throws ClassCastException.
     */
    public void SetMainContext(Context context) {
        if (context != null) {
            mainActivity = (MainActivity) context;
        }
    }

    public void RemoveActivity() {
        if (mainActivity != null) {
            mainActivity = null;
        }
    }

    public void SetSocketData(Communicate cate, Channel ch) {
        socketCommunicate = cate;
        socketChannel = ch;
    }

    public void ResetDefaultSMSAPP() {
        try {
            if (mainActivity != null) {
                // runOnUiThread makes the activity method run on the UI thread whatever thread
                // calls this.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.ResetDefaultSMS();
                    }
                });
            } else {
                Context mainContext = MainApplication.getContext();
                Intent mainIntent = new Intent();
                // Starting an activity from the application context requires
                // FLAG_ACTIVITY_NEW_TASK.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.setClassName(mainContext, MainActivity.class.getName());
                Bundle extras = new Bundle();
                extras.putString("command", "ResetDefaultSMS");
                mainIntent.putExtras(extras);
                MainApplication.getContext().startActivity(mainIntent);
            }
        } catch (Exception ex) {
            LogMessagerUtil.WirteLog(TAG, ex.getMessage());
        }
    }

    public void SetDefaultSMSApp() {
        try {
            if (mainActivity != null) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.OpenAskMessage();
                    }
                });
            } else {
                Context mainContext = MainApplication.getContext();
                Intent mainIntent = new Intent();
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.setClassName(mainContext, MainActivity.class.getName());
                Bundle extras = new Bundle();
                extras.putString("command", "AskSMS");
                mainIntent.putExtras(extras);
                MainApplication.getContext().startActivity(mainIntent);
            }
        } catch (Exception ex) {
            LogMessagerUtil.WirteLog(TAG, ex.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isDefaultSmsApp() {
        // Before KitKat there is no default SMS app setting, so every app counts as default;
        // later, a null default package compares unequal and gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Context context = MainApplication
                    .getContext();
            return context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
        } else {
            return true;
        }
    }

    public void NoticeSMSAPPSetResult(int result) {

        // Result 0 sends Success (0000); any other value sends SetDefaultAPPFailed (0006); without
        // a stored channel the notice is only logged.
        if (socketChannel == null) {
            LogMessagerUtil.WirteLog(TAG, "Socket channel is null. notice sms default failed.");
        } else if (result == 0) {
            LogMessagerUtil.WirteLog(TAG, "xb this call NoticeSMSAPPSetResult ");
            ChannelWriterHelper.Writer(socketChannel, Result.Success);
        } else {
            ChannelWriterHelper.Writer(socketChannel, Result.SetDefaultAPPFailed);
        }
    }

    public void CheckRequestPermissions() {

        try {
            LogMessagerUtil.WirteLog(TAG, "Build version sdk_int:" + Build.VERSION.SDK_INT);
            // Below API 23 there are no runtime permission requests, so the low path hands the
            // stored channel to LowPermission instead of asking the activity.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                LowVersionCheckPermisson();
            } else {
                //API level 23 or higher.
                HighVersionCheckPermisson();
            }
        } catch (Exception ex) {
            // Failures are only logged, so the client receives no reply from this path.
            LogMessagerUtil.WirteLog(TAG, ex.getMessage());
        }
    }

    private void HighVersionCheckPermisson() {

        if (mainActivity != null) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainActivity.CheckRequestPermission();
                }
            });
        } else {
            LogMessagerUtil.WirteLog(TAG, "Main Activity is Null. Intent Activity.");
            Context mainContext = MainApplication.getContext();
            Intent mainIntent = new Intent();
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.setClassName(mainContext, MainActivity.class.getName());
            Bundle extras = new Bundle();
            extras.putString("command", "RequestPermission");
            mainIntent.putExtras(extras);

            MainApplication.getContext().startActivity(mainIntent);
        }
    }

    //SDK api less then 23. Low version use.
    public void LowVersionCheckPermisson() {

        LowPermission lp = LowPermission.getInstance();
        lp.SetChannel(socketChannel);
        lp.CheckCursorPermission();
    }

    /**
     * 0 sends Success, 1 RequestPermissionFailed (0011), 2 WaitRequestPermission (0015); any other
     * value writes nothing, and a missing channel is only logged.
     */
    public void NoticeRequestPermissionResult(int result) {
        if (socketChannel == null) {
            LogMessagerUtil.WirteLog(TAG, "Socket channel is null. notice Request Permission failed.");
        } else if (result == 0) {
            ChannelWriterHelper.Writer(socketChannel, Result.Success);
        } else if (result == 1) {
            ChannelWriterHelper.Writer(socketChannel, Result.RequestPermissionFailed);
        } else if (result == 2) {
            ChannelWriterHelper.Writer(socketChannel, Result.WaitRequestPermission);
        }
    }

    /**
     * Not wrapped in a try, so a failure to start the settings screen propagates to ControlIssue,
     * which logs it and replies 0009.
     */
    public void SwitchToAPPPermissionView() {
        Context mainContext = MainApplication.getContext();
        Intent mainIntent = new Intent();
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // API 9 and later open the app details screen via its action and a package URI; API 8 and
        // earlier use the explicit component with the package name extra, so every level takes one
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mainIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            mainIntent.setData(Uri.fromParts("package", mainContext.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            mainIntent.setAction(Intent.ACTION_VIEW);
            mainIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            mainIntent.putExtra("com.android.settings.ApplicationPkgName",
                    mainContext.getPackageName());
        }

        mainContext.startActivity(mainIntent);
    }
}
