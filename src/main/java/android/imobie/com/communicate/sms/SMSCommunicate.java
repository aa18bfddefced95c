/*
 * Dispatches SMS requests by action name. IMPORT parses an "ADDSMS" JSON payload into a
 * ThreadsEntity and inserts it; QUERY either runs SmsOperaDb.queryAll or returns one MMS
 * attachment; THUMBNAIL returns the image for a contact id; SETSMSAPP and CHECKSMSDEFAPP compare
 * the app's default-SMS status through MainActivityCacheSingle. Every path writes a Result code or
 * raw bytes to the channel, except queryAll, whose output is left to the SmsOperaDb built with
 * that channel. The default-app and import handlers first hand the request and channel to the
 * MainActivityCacheSingle instance through SetSocketData.
 */
package android.imobie.com.communicate.sms;

import android.imobie.com.android.imobiel.com.db.IOperaDb;
import android.imobie.com.android.imobiel.com.db.SmsOperaDb;
import android.imobie.com.bean.sms.ThreadsEntity;
import android.imobie.com.communicate.Communicate;
import android.imobie.com.communicate.EnumOperate;
import android.imobie.com.communicate.MainActivityCacheSingle;
import android.imobie.com.communicate.Result;
import android.imobie.com.communicate.ToolCommunicat;
import android.imobie.com.util.ChannelWriterHelper;
import android.imobie.com.util.LogMessagerUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;

public class SMSCommunicate {
    private static final String TAG = SMSCommunicate.class.getName();

    public static void communicateHandler(Communicate comm, ChannelBuffer buffer, Channel channel) {
        // An action string that names no EnumOperate constant makes valueOf throw
        // IllegalArgumentException, and constants not listed in the switch get no reply.
        EnumOperate operate = EnumOperate.valueOf(comm.getAction());
        LogMessagerUtil.WirteLog(TAG, operate.toString());

        switch (operate) {
            case IMPORT:
                importSMSData(comm,channel);
                break;
            case SETSMSAPP:
                ResetSMSAPP(comm,channel);
                break;
            case CHECKSMSDEFAPP:
                CheckSMSIsDefApp(comm,channel);
                break;
            case QUERY:
                querySMSData(comm,channel);
                break;
            case THUMBNAIL://get SMS thread image
                querySMSThreadImage(comm,channel);
                break;
        }
    }

    /**
     * 获取联系人头像  使用 联系人id
     * @param comm
     * @param channel
     */
    private static void querySMSThreadImage(Communicate comm, Channel channel){
        // Any failure, including a missing or non-numeric "contactId" that makes parseLong throw,
        // is logged and answered with NoData, the same as an image lookup that returns null.
        try{
            Map<String,String> params = comm.getParams();
            long contactId = Long.parseLong(params.get("contactId"));
            byte[] imageByte = SmsOperaDb.getThreadsImage(contactId);
            if (imageByte != null){
                ChannelWriterHelper.Writer(channel,imageByte);
            }
            else {
                ChannelWriterHelper.Writer(channel, ToolCommunicat.GetResultBytes(Result.NoData));
            }
        }catch (Exception ex){
            LogMessagerUtil.WirteLog(TAG,ex.getMessage());
            ChannelWriterHelper.Writer(channel, ToolCommunicat.GetResultBytes(Result.NoData));
        }
    }

    /**
     * 查询 sms 数据
     * @param comm
     * @param channel
     */
    private static void querySMSData(Communicate comm, Channel channel){
        try{
                Map<String,String> params = comm.getParams();
                IOperaDb<ThreadsEntity> dbOpera = new SmsOperaDb(channel);
                // A null or empty parameter map selects the full query; any non-empty map is
                // treated as an attachment request, even one without an "attchmentId" entry.
                if (null==params || params.size()==0){
                    dbOpera.queryAll();
                }
                else {
                    // 查询 图片
                    String mmsId = params.get("attchmentId");
                    byte[] imageData = SmsOperaDb.getMmsAttachData(mmsId);
                    if (null != imageData){
                        ChannelWriterHelper.Writer(channel,imageData);
                    }
                    else {
                        ChannelWriterHelper.Writer(channel, ToolCommunicat.GetResultBytes(Result.NoData));
                    }
                }
        }
        catch (SecurityException exception){
            LogMessagerUtil.WirteLog(TAG, "query sms exception:" + exception.getMessage());
            try{
                byte[] result = Result.NoPermission.getBytes("utf-8");
                ChannelWriterHelper.Writer(channel, result);
            }catch (IOException io){
            }
        }
        catch (Exception ex){
            LogMessagerUtil.WirteLog(TAG, "query sms exception:" + ex.getMessage());
            try{
                byte[] result = Result.ExceptionHappended.getBytes("utf-8");
                ChannelWriterHelper.Writer(channel, result);
            }catch (IOException io){
            }
        }
    }


    /**
     * 检测是否为默认短信应用
     * @param comm
     * @param channel
     */
    private static void CheckSMSIsDefApp(Communicate comm,Channel channel){
        MainActivityCacheSingle askSMSSingle = MainActivityCacheSingle.getInstance();
        askSMSSingle.SetSocketData(comm,channel);
        // If the app is already the default, Success is sent. Otherwise the SetDefaultSMSApp code
        // is written first and SetDefaultSMSApp() is called afterward, so the reply goes out
        // before the change is requested.
        if (askSMSSingle.isDefaultSmsApp()){
            ChannelWriterHelper.Writer(channel,Result.Success);
        }
        else {
            ChannelWriterHelper.Writer(channel,Result.SetDefaultSMSApp);
            askSMSSingle.SetDefaultSMSApp();
        }
    }

    /**
     * 重置默认短信应用
     * @param comm
     * @param channel
     */
    private static void ResetSMSAPP(Communicate comm,Channel channel){
        MainActivityCacheSingle askSMSSingle = MainActivityCacheSingle.getInstance();
        askSMSSingle.SetSocketData(comm,channel);

        // Mirror of CheckSMSIsDefApp: SetDefaultSMSApp is sent, followed by a call to
        // ResetDefaultSMSAPP(), only when the app currently is the default; otherwise the reply is
        // Success.
        if (askSMSSingle.isDefaultSmsApp()){
            ChannelWriterHelper.Writer(channel,Result.SetDefaultSMSApp);
            askSMSSingle.ResetDefaultSMSAPP();
        }
        else {
            ChannelWriterHelper.Writer(channel,Result.Success);
        }
    }

    /**
     * 将传输的sms数据写入 手机数据库
     * @param comm
     * @param channel
     */
    private static void importSMSData(Communicate comm,Channel channel){
        MainActivityCacheSingle askSMSSingle = MainActivityCacheSingle.getInstance();
        askSMSSingle.SetSocketData(comm,channel);

        Map<String,String> params = comm.getParams();
        String smsThreads = params.get("ADDSMS");
        LogMessagerUtil.WirteLog(TAG, smsThreads);

        // SMSAddFailed has three causes: a missing or empty payload; JSON that Gson cannot parse,
        // or text that Gson turns into null, either of which leaves smsEntity null (a parse
        // exception is also logged); and an insert that returns false.
        if (null==smsThreads || smsThreads.isEmpty()){
            byte[] result = ToolCommunicat.GetResultBytes(Result.SMSAddFailed);
            ChannelWriterHelper.Writer(channel, result);
        }
        else {
            Gson gson = new Gson();
            ThreadsEntity smsEntity = null;
            try {
                smsEntity = gson.fromJson(smsThreads, ThreadsEntity.class);
            }catch (JsonSyntaxException exception){
                LogMessagerUtil.WirteLog(TAG,  "--------------"+exception.getMessage());
            }

            if (null==smsEntity){
                byte[]  result = ToolCommunicat.GetResultBytes(Result.SMSAddFailed);
                ChannelWriterHelper.Writer(channel, result);
            }
            else {
                LogMessagerUtil.WirteLog(TAG, "**********************");
                // The insert runs on a new SmsOperaDb tied to the same channel, and its boolean
                // alone decides between Success and SMSAddFailed.
                IOperaDb<ThreadsEntity> smsOp = new SmsOperaDb(channel);
                boolean result = smsOp.insert(smsEntity);
                if (result){
                    ChannelWriterHelper.Writer(channel,Result.Success);
                }
                else {
                    ChannelWriterHelper.Writer(channel,Result.SMSAddFailed);
                }
            }

        }
    }
}
