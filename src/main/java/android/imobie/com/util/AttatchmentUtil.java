/*
 * Streams an input stream's bytes to a peer over a Netty channel. First a framed JSON message
 * announces the length, taken from available(), and whether the transfer can go ahead. Only when
 * that length is positive do raw 8192-byte chunks follow, with no per-chunk header. Writing pauses
 * through ChannelWriterHelper.WaitWritable whenever the channel is not writable, and the channel
 * is closed once the last write completes.
 */
package android.imobie.com.util;

import android.imobie.com.bean.FileInfoData;

import android.imobie.com.communicate.Result;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

public class AttatchmentUtil
{
    private static final int LIMIT = 8192;

    /**
     * Builds the announcement: a positive length gives CanRequstFile with that length, and zero or
     * negative gives CannotRequestFile with length 0. The returned flag reflects only that check,
     * because a failure to send the JSON is swallowed.
     */
    private static boolean NoticeAttatchmentInfoToClient(long byteLen,Channel channel)
    {
        boolean canSendFileToDevice = true;
        FileInfoData fileInfoData = new FileInfoData();
        try
        {
            if(byteLen <=0)
            {
                fileInfoData.setCode(Result.CannotRequestFile);
                fileInfoData.setFileLen(0);
                canSendFileToDevice = false;
            }else{
                fileInfoData.setCode(Result.CanRequstFile);
                fileInfoData.setFileLen(byteLen);
            }
        }catch (Exception e)
        {
            fileInfoData.setCode(Result.CannotRequestFile);
            fileInfoData.setFileLen(-1);
            canSendFileToDevice = false;
        }
        try
        {
            Gson gson = new Gson();
            byte[] bytes = gson.toJson(fileInfoData).getBytes("utf-8");
            ChannelWriterHelper.Writer(channel,bytes);
        }catch (Exception e)
        {
        }
        return canSendFileToDevice;
    }

    /**
     * Returns true only when the stream ran to its end without an IOException and without the
     * channel closing while waiting. A null stream or a non-positive announced length returns
     * false with nothing streamed.
     */
    public static boolean ExportAttatchmentToPc(InputStream inputStream, Channel channel)
    {
        boolean result = false;
        boolean isException = false;
        if(inputStream != null)
        {
            try
            {
                long byteLen = inputStream.available();
                if(!NoticeAttatchmentInfoToClient(byteLen,channel))
                    return  result;
            }catch (Exception e)
            {
                isException = true;
            }
            try
            {
                byte[] bytes = new byte[LIMIT];
                ChannelFuture f = null;
                while(true)
                {
                    if(channel.isWritable())
                    {
                        int len = inputStream.read(bytes);
                        if(len <=0)
                        {
                            // Closing is chained to the last write's future, so the channel shuts
                            // only after that write has completed; when no chunk was written the
                            // channel is left open.
                            if(f != null)
                            {
                                f.addListener(new ChannelFutureListener() {
                                    @Override
                                    public void operationComplete(ChannelFuture future) throws Exception {
                                        Channel ch = future.getChannel();
                                        ch.close();
                                    }
                                });
                            }
                            break;
                        }
                        if(len== LIMIT)
                        {
                            f = channel.write(bytes);
                        }
                        else{
                            // A short final read is trimmed so no stale bytes follow it: 20000
                            // bytes go out as 8192, 8192 and a 3616-byte copy.
                            byte[] leaveBytes = Arrays.copyOfRange(bytes,0,len);
                            f = channel.write(leaveBytes);
                        }
                    }
                    else if(!ChannelWriterHelper.WaitWritable(channel))
                    {
                        isException = true;
                        break;
                    }
                }
            }catch (IOException e)
            {
                isException = true;
            }

            if(!isException)
            {
                result = true;
            }
        }
        return result;
    }
}
