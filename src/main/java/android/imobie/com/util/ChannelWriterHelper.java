/*
 * Frames outgoing messages for a Netty channel: each Writer overload writes the 9-byte header from
 * MessagePacelUtil.pacelHead, carrying the payload length and a flag byte, and then writes the
 * payload separately. WaitWritable lets streaming callers pause until the channel drains, and
 * WriterWithoutHead sends a UTF-8 string with no header.
 */
package android.imobie.com.util;

import org.jboss.netty.channel.Channel;

public class ChannelWriterHelper
{
    private static final String  TAG = ChannelWriterHelper.class.getName();
    /**
     * Uses flag 0. The header is built from bytes.length before the null-channel check, so bytes
     * must not be null, while a null channel simply writes nothing.
     */
    public static void  Writer(Channel channel,byte[] bytes)
    {
        byte[] headBytes = MessagePacelUtil.pacelHead(bytes.length,(byte)0);
        if(channel != null)
        {
            channel.write(headBytes);
            channel.write(bytes);
        }
    }

    public static void  Writer(Channel channel,String msg)
    {
        try
        {
            // Encodes to UTF-8 before building the header so the length counts bytes, not
            // characters: "é" gives length 2.
            byte[] bytes = msg.getBytes("utf-8");
            byte[] headBytes = MessagePacelUtil.pacelHead(bytes.length,(byte)0);
            if(channel != null)
            {
                channel.write(headBytes);
                channel.write(bytes);
            }
        }catch (Exception ex)
        {
            LogMessagerUtil.WirteLog(TAG,ex.getMessage());
        }

    }

    /**
     * Only the low eight bits of sign reach the header through the byte cast; for example, 257 is
     * sent as 1.
     */
    public static void  Writer(Channel channel,byte[] bytes,int sign)
    {
        try
        {
            byte[] headBytes = MessagePacelUtil.pacelHead(bytes.length,(byte)sign);
            if(channel != null)
            {
                channel.write(headBytes);
                channel.write(bytes);
            }
        }catch (Exception ex)
        {
            LogMessagerUtil.WirteLog(TAG,ex.getMessage());
        }
    }

    /**
     * Waits, a millisecond at a time, until the channel takes more data; false when it closes
     * first.
     */
    public static boolean WaitWritable(Channel channel)
    {
        while (!channel.isWritable())
        {
            if (!channel.isConnected())
                return false;
            try
            {
                Thread.sleep(1);
            }catch (InterruptedException ex)
            {
                return false;
            }
        }
        return true;
    }

    public static void WriterWithoutHead(Channel channel,String msg)
    {
        try
        {
            if(msg.contains("ContentValues"))
                msg = "123";
            byte[] bytes = msg.getBytes("utf-8");
            if(channel != null)
            {
                channel.write(bytes);
            }
        }catch (Exception ex)
        {
            LogMessagerUtil.WirteLog(TAG,ex.getMessage());
        }
    }
}
