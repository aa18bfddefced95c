/*
 * Handles ringtone commands from the PC: QUERY and EXPORT. Any other action is ignored without a
 * reply. Querying reads every ringtone through RingtoneDb, serializes the list to JSON with Gson
 * and writes the UTF-8 bytes to the channel. An empty list is answered with NoData and a failure
 * with a Result code. Exporting hands the sourcePath parameter to FileUtil.WriteFileToPc, which
 * does the transfer.
 */
package android.imobie.com.communicate.Ringtone;

import android.imobie.com.android.imobiel.com.db.IOperaDb;
import android.imobie.com.android.imobiel.com.db.RingtoneDb;
import android.imobie.com.bean.RingtoneData;
import android.imobie.com.communicate.Communicate;
import android.imobie.com.communicate.EnumOperate;
import android.imobie.com.communicate.Result;
import android.imobie.com.util.ChannelWriterHelper;
import android.imobie.com.util.FileUtil;
import android.imobie.com.util.LogMessagerUtil;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;

/**
 * Description：铃声 <br/>
 */

public class RingtoneCommunicate {
    private static final String TAG = RingtoneCommunicate.class.getName();

    /**
     * 铃声命令处理
     *
     * @param communicate
     * @param buf
     * @param channel
     */
    public static void communicateHandler(Communicate communicate, ChannelBuffer buf, Channel channel) {
        // An unknown action string makes valueOf throw IllegalArgumentException.
        EnumOperate operate = EnumOperate.valueOf(communicate.getAction());

        LogMessagerUtil.WirteLog(TAG,operate.toString());

        switch (operate) {
            case QUERY:
                queryRingtone(channel);
                break;
            case EXPORT:
                exportRingtone(communicate,channel);
                break;
        }
    }

    /**
     * 导出铃声
     *
     * @param communicate
     * @param channel
     */
    private static void exportRingtone(Communicate communicate,Channel channel){
        String filePath = communicate.getParams().get("sourcePath");
        FileUtil.WriteFileToPc(filePath,channel);
    }

    /**
     * 查询所有铃声
     *
     * @param channel
     */
    public static void queryRingtone(Channel channel) {
        try {
            IOperaDb<RingtoneData> ringtoneDb = new RingtoneDb();
            List<RingtoneData> ringtoneDataList = ringtoneDb.queryAll();

            Gson gson = new Gson();

            byte[] str;
            // Both a null and an empty list are answered with NoData instead of "[]".
            if (ringtoneDataList == null || ringtoneDataList.size() < 1) {
                str = Result.NoData.getBytes("utf-8");
            } else {
                String data = gson.toJson(ringtoneDataList);
                str = data.getBytes("utf-8");
            }
            ChannelWriterHelper.Writer(channel, str);
        } catch (SecurityException ex) {
            LogMessagerUtil.WirteLog(TAG,"query ringtone exception:"+ex.getMessage());
            try {
                byte[] str = Result.NoPermission.getBytes("utf-8");
                ChannelWriterHelper.Writer(channel, str);
            } catch (IOException e) {
            }
        } catch (IOException ex) {
            LogMessagerUtil.WirteLog(TAG,"query ringtone exception:"+ex.getMessage());
            try {
                byte[] str = Result.IOException.getBytes("utf-8");
                ChannelWriterHelper.Writer(channel, str);
            } catch (IOException e) {
            }
        }catch (Exception ex){
            LogMessagerUtil.WirteLog(TAG,"query ringtone exception:"+ex.getMessage());
            try {
                byte[] str = Result.ExceptionHappended.getBytes("utf-8");
                ChannelWriterHelper.Writer(channel, str);
            } catch (IOException e) {
            }
        }
    }
}
