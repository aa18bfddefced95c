/*
 * On Android 5.0 (LOLLIPOP) and later, checks whether the Audio, Calendar, Call, Contact, Image,
 * SMS, MMS and Video databases pass their CheckPermission calls, then reports Result.Success or
 * Result.RequestPermissionFailed on the channel given to SetChannel. Before each check the calling
 * thread stores a step number from 1 to 8 in currNum and appends it to superposition. A ThreadShow
 * watchdog started by StartMonitor polls currNum every 200 ms and sends RequestPermissionWarning
 * if the number stays unchanged too long. An ismonitor of false or an empty superposition stops
 * the watchdog, and SetChannel must run before CheckCursorPermission so the replies have a
 * channel.
 */
package android.imobie.com.communicate.permission;

import android.imobie.com.android.imobiel.com.db.AudioOperaDb;
import android.imobie.com.android.imobiel.com.db.CallOperaDb;
import android.imobie.com.android.imobiel.com.db.ContactOperaDb;
import android.imobie.com.android.imobiel.com.db.ImageOperaDb;
import android.imobie.com.android.imobiel.com.db.SmsOperaDb;
import android.imobie.com.android.imobiel.com.db.VideoOperaDb;
import android.imobie.com.android.imobiel.com.db.calendar.CalendarOperaDb;
import android.imobie.com.communicate.Result;
import android.imobie.com.util.ChannelWriterHelper;
import android.imobie.com.util.LogMessagerUtil;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jboss.netty.channel.Channel;

/**
 * Description:检查 低版本 手机权限
 */

public class LowPermission {
    private static final String TAG = LowPermission.class.getName();


    /**
     * Created on the first getInstance call and then reused, so the channel and monitor fields are
     * shared by every caller.
     */
    private static LowPermission single = null;

    public static LowPermission getInstance(){
        if(single == null){
            single = new LowPermission();
        }
        return single;
    }


    private Channel sokectChannel;
    /**
     * Also re-arms ismonitor, which a previous check leaves false after it finishes or fails.
     */
    public void SetChannel(Channel channel){
        this.ismonitor = true;
        this.sokectChannel = channel;
    }

    public void CheckCursorPermission(){
        int sdkInt = Build.VERSION.SDK_INT;
        // Below API 21 every check is skipped and Success is sent at once.
        if (sdkInt < Build.VERSION_CODES.LOLLIPOP){
            LogMessagerUtil.WirteLog(TAG, "Build version sdk_int:" + Build.VERSION.SDK_INT);
            ChannelWriterHelper.Writer(sokectChannel,Result.Success);
        }
        else {

            // Started before the first step is recorded; the watchdog returns as soon as it sees
            // ismonitor false or superposition empty.
            StartMonitor();

            // audio cursor
            this.currNum = 1;
            // currNum is set and recorded before each CheckPermission call, so a call that does
            // not return leaves currNum unchanged and lets the watchdog count up to its limit.
            this.superposition.add(this.currNum);
            AudioOperaDb audioDb = new AudioOperaDb();
            boolean hasPermission = audioDb.CheckPermission();

            if(!hasPermission){
                 // Clearing ismonitor stops the watchdog on its next pass; the remaining checks
                 // are skipped and only RequestPermissionFailed is sent.
                 this.ismonitor = false;
                LogMessagerUtil.WirteLog(TAG, "Audio request permission failed.");
                ChannelWriterHelper.Writer(sokectChannel,Result.RequestPermissionFailed);
                return;
            }

            // calendar cursor
            this.currNum = 2;
            superposition.add(this.currNum);
            CalendarOperaDb calendarDb = new CalendarOperaDb();
            hasPermission = calendarDb.CheckPermission();
            if (!hasPermission){
                this.ismonitor = false;
                LogMessagerUtil.WirteLog(TAG, "Calendar request permission failed.");
                ChannelWriterHelper.Writer(sokectChannel,Result.RequestPermissionFailed);
                return;
            }

            // call cursor
            this.currNum = 3;
            superposition.add(this.currNum);
            CallOperaDb callDb = new CallOperaDb();
            hasPermission = callDb.CheckPermission();
            if (!hasPermission){
                this.ismonitor = false;
                LogMessagerUtil.WirteLog(TAG, "Call request permission failed.");
                ChannelWriterHelper.Writer(sokectChannel,Result.RequestPermissionFailed);
                return;
            }

            // contact cursor
            this.currNum = 4;
            superposition.add(this.currNum);
            ContactOperaDb contactDb = new ContactOperaDb();
            hasPermission = contactDb.CheckPermission();
            if (!hasPermission){
                this.ismonitor = false;
                LogMessagerUtil.WirteLog(TAG, "Contact request permission failed.");
                ChannelWriterHelper.Writer(sokectChannel,Result.RequestPermissionFailed);
                return;
            }

            // image cursor
            this.currNum = 5;
            superposition.add(this.currNum);
            ImageOperaDb imageDb = new ImageOperaDb();
            hasPermission = imageDb.CheckPermission();
            if (!hasPermission){
                this.ismonitor = false;
                LogMessagerUtil.WirteLog(TAG, "Image request permission failed.");
                ChannelWriterHelper.Writer(sokectChannel,Result.RequestPermissionFailed);
                return;
            }

            // sms types cursor
            this.currNum = 6;
            superposition.add(this.currNum);
            SmsOperaDb smsOperaDb = new SmsOperaDb();
            hasPermission = smsOperaDb.CheckPermission();
            if (!hasPermission){
                this.ismonitor = false;
                LogMessagerUtil.WirteLog(TAG, "SMS request permission failed.");
                ChannelWriterHelper.Writer(sokectChannel,Result.RequestPermissionFailed);
                return;
            }

            this.currNum = 7;
            superposition.add(this.currNum);
            // Step 7 reuses the SmsOperaDb instance from step 6 for the MMS check.
            hasPermission = smsOperaDb.CheckPermissionMMS();
            if (!hasPermission){
                this.ismonitor = false;
                LogMessagerUtil.WirteLog(TAG, "MMS request permission failed.");
                ChannelWriterHelper.Writer(sokectChannel,Result.RequestPermissionFailed);
                return;
            }

            this.currNum = 8;
            superposition.add(this.currNum);
            VideoOperaDb videoOperaDb = new VideoOperaDb();
            hasPermission = videoOperaDb.CheckPermission();
            if (!hasPermission){
                this.ismonitor = false;
                LogMessagerUtil.WirteLog(TAG, "Video request permission failed.");
                ChannelWriterHelper.Writer(sokectChannel,Result.RequestPermissionFailed);
                return;
            }

            /**
             * 检测所有的权限 ok
             */
            superposition.clear();
            // All eight checks passed, so the watchdog is stopped through both the emptied list
            // and ismonitor before Success is written.
            this.waitCount = 0;
            superposition.clear();
            this.ismonitor = false;
            LogMessagerUtil.WirteLog(TAG, "Device possess all permission.");
            ChannelWriterHelper.Writer(sokectChannel,Result.Success);
        }
    }

    // 启动权限等待监听线程
    private void StartMonitor(){
        // 等待上限
        this.waitCount = 0;
        this.superposition.clear();
        new Thread(new ThreadShow()).start();
    }

    /**
     * Shared between the checking thread and the watchdog: currNum is the step being checked,
     * waitCount counts unchanged polls, ismonitor stays true until the check ends, and
     * superposition holds the steps recorded since StartMonitor.
     */
    private volatile Integer currNum = 0;
    private volatile int waitCount = 0;
    private volatile boolean ismonitor = true;
    private List<Integer> superposition = Collections.synchronizedList(new ArrayList<Integer>());
    private class ThreadShow implements Runnable{
        // The step the monitor saw on its last look.
        private int lastNum = 0;

        @Override
        public void run() {
            // Timing example: after currNum changes to 3, the next poll sets lastNum to 3 and
            // waitCount to 0. The following five polls raise waitCount to 5, and the poll after
            // that sends the warning, so about 1.2 s pass with no new step. Exceptions are logged
            // and the loop keeps polling.
            while (true){
                try {
                    if (!ismonitor || superposition.size()<=0)
                        return;
                    Thread.sleep(200);

                    // 当前操作未阻塞
                    if (currNum != lastNum){
                        lastNum = currNum;
                        waitCount = 0;
                    }
                    // 等待1秒依旧主线程阻塞
                    else if (waitCount == 5){
                        // The watchdog ends after one warning, but the checking thread keeps
                        // running and can still send its own Success or RequestPermissionFailed
                        // reply afterward.
                        superposition.clear();
                        LogMessagerUtil.WirteLog(TAG, "Device no permission wait Thread. currNum:"+String.valueOf(currNum));
                        byte[] result = Result.RequestPermissionWarning.getBytes("utf-8");
                        ChannelWriterHelper.Writer(sokectChannel,result,1);
                        return;
                    }
                    else {
                        waitCount++;
                    }
                }catch (Exception ex){
                    LogMessagerUtil.WirteLog(TAG,ex.getMessage());
                }
            }


        }
    }


}
