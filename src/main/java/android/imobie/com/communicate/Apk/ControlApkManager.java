/*
 * Turns commands from the PC into page switches on the cached MainActivity. communicateHandler
 * turns the action into an EnumOperate and acts only on SWITCH. It ignores other actions and sends
 * no reply for them. The static fields targetKind, setResultText and isScanCompleted keep their
 * values across commands, so the internal-APK path reuses the target from the last PC switch. All
 * view changes run on the UI thread, and the Success reply is written from inside that runnable,
 * so no reply is sent when no activity is cached.
 */
package android.imobie.com.communicate.Apk;

import android.imobie.com.anytransservice.MainActivity;
import android.imobie.com.communicate.Communicate;
import android.imobie.com.communicate.EnumOperate;
import android.imobie.com.communicate.MainActivityCacheSingle;
import android.imobie.com.communicate.Result;
import android.imobie.com.util.ChannelWriterHelper;
import android.imobie.com.util.LogMessagerUtil;

import java.util.HashMap;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;

/**
 * Description：控制apk管理者 <br/>
 */
public class ControlApkManager {
    private static final String TAG = ControlApkManager.class.getName();

    private static String setResultText = "";
    private static boolean isScanCompleted = false;
    private static String targetKind = "";

    /**
     * 处理电脑端控制应用命令
     * @param communicate
     * @param buf
     * @param channel
     */
    public static void communicateHandler(Communicate communicate, ChannelBuffer buf, Channel channel) {
        // An action string with no matching constant makes valueOf throw IllegalArgumentException
        // before anything is logged.
        EnumOperate operate = EnumOperate.valueOf(communicate.getAction());

        LogMessagerUtil.WirteLog(TAG,operate.toString());

        switch (operate) {
            case SWITCH:
                SwitchToDeviceConnectView(communicate, channel);
                break;
        }
    }

    /**
     * 根据命令切换显示界面内容
     * @param communicate
     * @param channel
     */
    private static void SwitchToDeviceConnectView(Communicate communicate, Channel channel) {
        final MainActivity mainActivity = MainActivityCacheSingle.getInstance().getMainActivity();

        Map<String, String> params = communicate.getParams();
        String pageName = params.get("pageName");
        final int pageIndex = pageIndexMap.get(pageName);

        // target and result are overwritten only when present, so a command without them keeps the
        // values from an earlier command.
        if (params.containsKey("target")) {
            targetKind = params.get("target");
        }
        if (params.containsKey("result")) {
            setResultText = params.get("result");
        }

        // Only the two finish pages change the flag. It tells SetResultViewTips whether a scan or
        // a recovery finished, since both map to page index 4.
        if (pageName.equals("ScanFinished")) {
            isScanCompleted = true;
        } else if (pageName.equals("RecoveryFinished")) {
            isScanCompleted = false;
        }

        if (mainActivity!=null){
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainActivity.SwitchViewContent(pageIndex, targetKind);
                    if (setResultText != null) {
                        mainActivity.SetResultViewTips(setResultText,isScanCompleted);
                    }

                    // The reply is sent after the view has changed, on the UI thread.
                    ChannelWriterHelper.Writer(channel, Result.Success);
                }
            });
        }
    }

    /**
     * 根据内部APK发送来的页面名称切换页面
     * @param pageName
     */
    public static void SwitchToDeviceConnectViewByInternalAPK(String pageName) {
        final MainActivity mainActivity = MainActivityCacheSingle.getInstance().getMainActivity();
        // Reuses the targetKind stored by the last PC command and leaves the result text
        // untouched.
        final int pageIndex = pageIndexMap.get(pageName);

        if (mainActivity!=null){
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainActivity.SwitchViewContent(pageIndex, targetKind);
                }
            });
        }
    }

    /**
     * ScanFinished and RecoveryFinished share index 4, and RecoveryStart (3) sits between
     * ScanStart and the finish pages.
     */
    private static final Map<String, Integer> pageIndexMap = new HashMap<String, Integer>() {{
        put("UnConnected", 0);
        put("Connected", 1);
        put("ScanStart", 2);
        put("ScanFinished", 4);
        put("RecoveryStart", 3);
        put("RecoveryFinished", 4);
    }};
}
