/*
 * Builds a 9-byte big-endian header: an 8-byte total length that counts the header itself, so 100
 * payload bytes give 109, followed by a flag byte.
 */
package android.imobie.com.util;

import java.nio.ByteBuffer;

public class MessagePacelUtil
{

    public static byte[] pacelHead(long dataLen, byte isLastPacel)
    {
        ByteBuffer buffer = ByteBuffer.allocate(9);
        buffer.putLong(9+dataLen);
        buffer.put(isLastPacel);
        buffer.flip();
        byte[] headBytes = new byte[9];
        buffer.get(headBytes);
        return headBytes;
    }
}
