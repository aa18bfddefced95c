/*
 * Reassembles one request at a time from a byte stream made of a 4-byte head sign, an int
 * extra-data length, an int JSON length, the UTF-8 JSON command and then the extra data. Fields
 * keep partial progress between decode calls. decode returns null until both parts are complete,
 * then returns a MessageParcel holding them.
 */
package android.imobie.com.coreprocess;

import android.imobie.com.util.LogMessagerUtil;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * According to Message protocol: head sign, extra data length, json length,
 * json command, extra data
 */
public class MessageDecoder extends FrameDecoder {
	private static final int HEADSIGN = 0x70f0f0f0;
	private final String TAG = MessageDecoder.class.getName();
	private int extraldatafragmentLength = 0;
	private int jsonLength = 0;
	private String jsonStrCommand = "";
	private boolean jsonDataComplete = false;
	private boolean firstCome = false;	
	private ChannelBuffer jsonBuffer = null;
	private ChannelBuffer extralbuffer = null;
	@Override
	protected Object decode(ChannelHandlerContext channelHanderContext,
			Channel channel, ChannelBuffer channelBuffer) throws Exception {
		LogMessagerUtil.WirteLog(TAG, "message is comming");
		
		MessageParcel messageParcel = null;
		
		int headSign = 0;
		
		// Until a header has been seen, at least 12 bytes are required so that the sign and both
		// lengths are read in one call; once a message is under way, any amount is accepted.
		if (channelBuffer.readableBytes() < 12 && !firstCome) 
		{
			return messageParcel;
		}
		else
		{	
			if(channelBuffer.readableBytes() >= 4)
			{
				// getInt peeks without moving the reader index, so bytes that are not a header
				// stay in place as payload.
				headSign = channelBuffer.getInt(channelBuffer.readerIndex());
			}
			
		    // A head sign always starts a fresh message and drops any parts still incomplete.
		    if(headSign == HEADSIGN)
		    {
		    	channelBuffer.skipBytes(4);
			    if (firstCome)
				{
			    	LogMessagerUtil.WirteLog(TAG, "last parcel was not complete");
				}
			    
			    firstCome = true;
			    extraldatafragmentLength = channelBuffer.readInt();
				jsonLength = channelBuffer.readInt();
				
				LogMessagerUtil.WirteLog(TAG, "extraldatafragmentLength:" +  String.valueOf(extraldatafragmentLength));
				LogMessagerUtil.WirteLog(TAG, "jsonLength :" +  String.valueOf(jsonLength));
				
				jsonBuffer = ChannelBuffers.dynamicBuffer();
				extralbuffer = ChannelBuffers.dynamicBuffer();
				jsonDataComplete = false;

			}
			
			if(!jsonDataComplete
					&& jsonBuffer.readableBytes() < jsonLength)
			{
				int availableSize = channelBuffer.readableBytes();
				// Only the missing JSON bytes are copied: with jsonLength 100, 30 buffered and 200
				// available, 70 are taken and the rest is left for the extra data.
				if (availableSize < (jsonLength - jsonBuffer.readableBytes())) 
				{
					byte[] jsonFragment = new byte[availableSize];
					channelBuffer.readBytes(jsonFragment);
					jsonBuffer.writeBytes(jsonFragment);				
				} 
				else 
				{
					byte[] jsonFragment = new byte[jsonLength - jsonBuffer.readableBytes()];
					channelBuffer.readBytes(jsonFragment);
					jsonBuffer.writeBytes(jsonFragment);				
				}
			
				if(jsonBuffer.readableBytes() == jsonLength)
				{
					jsonDataComplete = true;
					byte[] jsonBytes = new byte[jsonBuffer.readableBytes()];
					jsonBuffer.readBytes(jsonBytes);
					jsonStrCommand = new String(jsonBytes, "utf-8");
				}
			}

			LogMessagerUtil.WirteLog(TAG, "json :" +  jsonStrCommand);
			
			// The extra data is likewise capped at the bytes still missing, and Math.max keeps the
			// size at zero when the declared length is zero or negative. Example: length 1000 with
			// 400 buffered and 900 available reads 600 and leaves 300 unread.
			byte[] extraFragment = new byte[Math.min(channelBuffer.readableBytes(),
					Math.max(0, extraldatafragmentLength - extralbuffer.readableBytes()))];
			channelBuffer.readBytes(extraFragment);
			extralbuffer.writeBytes(extraFragment);
	
			LogMessagerUtil.WirteLog(TAG, String.valueOf(extraldatafragmentLength) + "vs" + String.valueOf((extralbuffer.readableBytes())));
			if(jsonDataComplete && (extraldatafragmentLength <= 0 || extralbuffer.readableBytes() == extraldatafragmentLength))
			{
				// Clearing the flag makes the next call wait for a full 12-byte header again.
				firstCome = false;
				
				LogMessagerUtil.WirteLog(TAG, "messageParcel send to messagehandler");
				
				messageParcel = new MessageParcel(); 
				messageParcel.setJsonStrCommand(jsonStrCommand);
				messageParcel.setExtraBuffer(extralbuffer);
				
			}
			

			return messageParcel;
		}
	}
}
