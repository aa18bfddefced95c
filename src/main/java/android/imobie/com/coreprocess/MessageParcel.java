/*
 * Carries one decoded request from MessageDecoder: the JSON command text plus a buffer holding the
 * extra data, such as file contents, that followed it.
 */
package android.imobie.com.coreprocess;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * The data received from PC now were packaged
 * Extra Buffer contain the big data 
 * such as images audios documents
 */
public class MessageParcel {
	
	private String JsonStrCommand = "";
	private ChannelBuffer extraBuffer = null;
	
	public String getJsonStrCommand() {
		return JsonStrCommand;
	}
	public void setJsonStrCommand(String jsonStrCommand) {
		JsonStrCommand = jsonStrCommand;
	}
	public ChannelBuffer getExtraBuffer() {
		return extraBuffer;
	}
	public void setExtraBuffer(ChannelBuffer extraBuffer) {
		this.extraBuffer = extraBuffer;
	}
	
	
}
