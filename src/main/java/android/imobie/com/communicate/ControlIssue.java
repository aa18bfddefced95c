/*
 * Parses each client command from its JSON text into a Communicate with Gson, maps its category
 * string to a CommunicateCategory and passes it, with the extra payload buffer and the channel, to
 * that category's handler. Device, permission and app-permission requests also cache the
 * Communicate and channel in MainActivityCacheSingle so later results from the activity reach the
 * same channel.
 */
package android.imobie.com.communicate;

import android.imobie.com.communicate.Apk.ControlApkManager;
import android.imobie.com.communicate.Doucment.FileDoucmentCommunicate;
import android.imobie.com.communicate.Ringtone.RingtoneCommunicate;
import android.imobie.com.communicate.audio.AudioCommunicate;
import android.imobie.com.communicate.bookmark.BookmarkCommunicate;
import android.imobie.com.communicate.calendar.CalendarCommunicate;
import android.imobie.com.communicate.call.CallCommunicate;
import android.imobie.com.communicate.contact.ContactCommunicat;
import android.imobie.com.communicate.device.DeviceManager;
import android.imobie.com.communicate.image.ImageCommunicate;
import android.imobie.com.communicate.line.LineCommunicate;
import android.imobie.com.communicate.sms.SMSCommunicate;
import android.imobie.com.communicate.video.VideoCommunicate;
import android.imobie.com.coreprocess.MessageParcel;
import android.imobie.com.util.ChannelWriterHelper;
import android.imobie.com.util.LogMessagerUtil;

import com.google.gson.Gson;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;

public class ControlIssue {

    private static final String TAG = ControlIssue.class.getName();

    /**
     * Any exception thrown while parsing or inside a handler that runs during this call lands in
     * the catch here, and the client receives ExceptionHappended, which is 0009.
     */
    public static void ClientMessageIssue(MessageParcel mp, Channel ch) {
        Gson gson = new Gson();
        try {
            Communicate client = gson.fromJson(mp.getJsonStrCommand(), Communicate.class);
            communicateHandler(client, mp.getExtraBuffer(), ch);
        } catch (Exception e) {
            LogMessagerUtil.WirteLog(TAG, e.getMessage());
            ChannelWriterHelper.Writer(ch, Result.ExceptionHappended);
        }
    }

    private static void communicateHandler(Communicate communicate, ChannelBuffer xBuffer,
                                           Channel ch) {
        MainActivityCacheSingle mainCache = MainActivityCacheSingle.getInstance();
        // valueOf needs the exact, case-sensitive constant name, for example RequestPermission or
        // DOUCMENT; any other string, or a null category, throws and ends in the catch of
        // ClientMessageIssue.
        CommunicateCategory communicateCate = CommunicateCategory
                .valueOf(communicate.getCategory());
        LogMessagerUtil.WirteLog(TAG, communicateCate.toString());
        // Every constant has a case, so a category added to the enum does nothing until a matching
        // case is added here.
        switch (communicateCate) {
            case DEVICE:
                DeviceManager.communicateHandler(communicate, xBuffer, ch);
                // Caching after the handler means later notices from the activity, such as the
                // default SMS result, go to this device channel.
                mainCache.SetSocketData(communicate, ch);
                break;
            case AUDIO:
                AudioCommunicate.communicateHandler(communicate, xBuffer, ch);
                break;
            case VIDEO:
                VideoCommunicate.communicateHandler(communicate, xBuffer, ch);
                break;
            case IMAGE:
                ImageCommunicate.communicateHandler(communicate, xBuffer, ch);
                break;
            case SMS:
                SMSCommunicate.communicateHandler(communicate, xBuffer, ch);
                break;
            case CALENDAR:
                CalendarCommunicate.communicateHandler(communicate, xBuffer, ch);
                break;
            case CALLLOG:
                CallCommunicate.communicateHandler(communicate, xBuffer, ch);
                break;
            case CONTACT:
                ContactCommunicat.communicateHandler(communicate, xBuffer, ch);
                break;
            case DOUCMENT:
                FileDoucmentCommunicate.communicateHandler(communicate, xBuffer, ch);
                break;
            case BOOKMARK:
                BookmarkCommunicate.communicateHandler(communicate, xBuffer, ch);
                break;
            case RequestPermission:
                // The channel must be stored before the check, because the low-version path hands
                // it to LowPermission and the result notice writes to it.
                mainCache.SetSocketData(communicate, ch);
                mainCache.CheckRequestPermissions();
                break;
            case SETAPKPERMISSION:
                // Opens the system app settings screen; no reply is written on success.
                mainCache.SetSocketData(communicate, ch);
                mainCache.SwitchToAPPPermissionView();
                break;
            case LINE:
                LineCommunicate.communicateHandler(communicate, xBuffer, ch);
                break;
            case APK:
                ControlApkManager.communicateHandler(communicate, xBuffer, ch);
                break;
            case RINGTONE:
                RingtoneCommunicate.communicateHandler(communicate, xBuffer, ch);
                break;
        }
    }
}
