/*
 * Sends one image as a single channel message for exportThumbnail, replying Result.NoData when the
 * file cannot be opened or read.
 */
package android.imobie.com.communicate.image;

import android.imobie.com.communicate.Result;
import android.imobie.com.util.BitmapUtil;
import android.imobie.com.util.ChannelWriterHelper;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import org.jboss.netty.channel.Channel;

public class ImageThumbnail {
	public void SendImageThumbnail(Channel channel, String imagePath, boolean isThumnail) {
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(imagePath);
			BufferedInputStream bFin = new BufferedInputStream(fin);

			byte[] buffer = null;
			// A stored thumbnail is sent as its raw bytes. A real image is first passed to
			// BitmapUtil with a 148 by 148 target and quality 100, and the raw file bytes are used
			// when that gives null or an empty array.
			if (isThumnail) {
				buffer = new byte[fin.available()];
				fin.read(buffer);
			} else {
				float planWidth = 148.0F;
				float planHeight = 148.0F;
				buffer = BitmapUtil.getBitmapBytes(imagePath, planWidth, planHeight, 100);
				if (buffer == null || buffer.length < 1) {
					buffer = new byte[fin.available()];
					fin.read(buffer);
				}
			}

			// Streams are closed before the send; the finally block closes fin again when an
			// exception skipped this line.
			bFin.close();
			fin.close();

			if (buffer != null) {
				ChannelWriterHelper.Writer(channel, buffer);
			} else {
				try {
					ChannelWriterHelper.Writer(channel, Result.NoData.getBytes("utf-8"));
				} catch (Exception e) {

				}
			}
		} catch (IOException e) {
			try {
				ChannelWriterHelper.Writer(channel, Result.NoData.getBytes("utf-8"));
			} catch (Exception e1) {

			}
		} finally {
			try {
				if (fin != null)
					fin.close();
			} catch (IOException e) {
			}
		}
	}
}
