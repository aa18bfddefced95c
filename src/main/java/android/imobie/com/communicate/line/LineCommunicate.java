/*
 * Serves two attachment requests that name a content URI under "attachement_local_uri". ATTACHMENT
 * reads the whole resource and replies with a 148x148 compressed image, or with the raw bytes when
 * the data is not a decodable image or compression yields null. EXPORT hands the opened stream to
 * AttatchmentUtil.ExportAttatchmentToPc. Both resolve the URI through the application context's
 * ContentResolver. Both answer with Result.NoData when the provider returns no stream, or when
 * opening or reading throws FileNotFoundException or IOException.
 */
package android.imobie.com.communicate.line;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.imobie.com.anytransservice.MainApplication;
import android.imobie.com.communicate.Communicate;
import android.imobie.com.communicate.EnumOperate;
import android.imobie.com.communicate.Result;
import android.imobie.com.util.AttatchmentUtil;
import android.imobie.com.util.BitmapUtil;
import android.imobie.com.util.ChannelWriterHelper;
import android.imobie.com.util.LogMessagerUtil;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;

public class LineCommunicate {
    private static final String TAG = LineCommunicate.class.getName();
    public static void communicateHandler(Communicate comm, ChannelBuffer buffer, Channel channel){
        // valueOf throws IllegalArgumentException when the action string is not an EnumOperate
        // constant name, and actions other than ATTACHMENT and EXPORT fall through the switch with
        // no reply.
        EnumOperate operate = EnumOperate.valueOf(comm.getAction());
        LogMessagerUtil.WirteLog(TAG, operate.toString());

        switch (operate) {
            case ATTACHMENT:
                GetAttachMent(comm, channel);
                break;
            case EXPORT:
                ExportAttatchment(comm, channel);
                break;
        }
    }

    private static void ExportAttatchment(Communicate comm,Channel channel){
        Map<String,String> param = comm.getParams();
        String attachmentLocalUri = param.get("attachement_local_uri");
        Uri uri = Uri.parse(attachmentLocalUri);
        ContentResolver cr = MainApplication.getContext().getContentResolver();

        // Cleared only by the catch blocks, so exactly one NoData reply follows a failed open or
        // export; the null-stream branch has already replied and returned.
        boolean exceptionNoErrorImg = true;
        InputStream imgInputStream = null;
        try {
            imgInputStream = cr.openInputStream(uri);
            if (imgInputStream==null){
                ChannelWriterHelper.Writer(channel,Result.NoData.getBytes("utf-8"));
                return;
            }
            AttatchmentUtil.ExportAttatchmentToPc(imgInputStream,channel);

        }catch (FileNotFoundException exc){
            exceptionNoErrorImg = false;
        }catch (IOException io){
            exceptionNoErrorImg = false;
        }

        if (!exceptionNoErrorImg) {
            try {
                ChannelWriterHelper.Writer(channel, Result.NoData.getBytes("utf-8"));
            }catch (Exception ex){}
        }


    }

    private static void GetAttachMent(Communicate comm,Channel channel){
        Map<String,String> param = comm.getParams();
        String attachmentLocalUri = param.get("attachement_local_uri");
        GetImageAttactment(attachmentLocalUri, channel);
    }

    private static void GetImageAttactment(String imageLocalUri, Channel channel){
        boolean exceptionNoErrorImg = true;
        InputStream imgInputStream = null;
        try {
            Uri uri = Uri.parse(imageLocalUri);
            ContentResolver cr = MainApplication.getContext().getContentResolver();
            imgInputStream = cr.openInputStream(uri);
            if (imgInputStream==null){
                ChannelWriterHelper.Writer(channel,Result.NoData.getBytes("utf-8"));
                return;
            }

            // The whole resource is buffered in memory in 8192-byte reads before decoding, because
            // decodeByteArray needs the complete byte array.
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = imgInputStream.read(buffer)) != -1){
                read.write(buffer, 0, length);
            }
            byte[] bytes = read.toByteArray();
            // A zero-length resource answers ReadStreamFailed rather than NoData, which is kept
            // for open and read errors.
            if (bytes.length > 0){

                // decodeByteArray returns null for bytes that are not a supported image, and those
                // bytes are then sent unchanged.
                Bitmap bmp= BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                if (null==bmp){
                    ChannelWriterHelper.Writer(channel,bytes);
                }else {
                    byte[] middimg = BitmapUtil.CompBitmapToBytes(bmp,148,148);
                    if (null != middimg){
                        ChannelWriterHelper.Writer(channel,middimg);
                    }
                    else {
                        ChannelWriterHelper.Writer(channel,bytes);
                    }
                }
            }
            else {
                ChannelWriterHelper.Writer(channel,Result.ReadStreamFailed.getBytes("utf-8"));
            }

        }catch (FileNotFoundException exc){
            exceptionNoErrorImg = false;
        }catch (IOException io){
            exceptionNoErrorImg = false;
        }finally {
            try {
                if (imgInputStream != null) imgInputStream.close();
            }catch (IOException io){}
        }

        if (!exceptionNoErrorImg) {
            try {
                ChannelWriterHelper.Writer(channel, Result.NoData.getBytes("utf-8"));
            }catch (Exception ex){}
        }

    }
}
