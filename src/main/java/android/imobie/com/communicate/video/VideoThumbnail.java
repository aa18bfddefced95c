/*
 * Builds a small preview of a video file and sends the encoded bytes over a channel. A mini frame
 * is taken and cropped and scaled to 160 by 150, then reduced by CompressImageUtil and encoded by
 * BitmapUtil at quality 100. If the frame or the reduced bitmap is null, nothing is written.
 */
package android.imobie.com.communicate.video;

import android.graphics.Bitmap;
import android.imobie.com.util.BitmapUtil;
import android.imobie.com.util.ChannelWriterHelper;
import android.imobie.com.util.CompressImageUtil;
import android.imobie.com.util.LogMessagerUtil;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import org.jboss.netty.channel.Channel;

public class VideoThumbnail {

	private String TAG = getClass().getName();
	
	
	public void SendVideoThumbnail(Channel channel, String videoPath)
	{
		Bitmap videoPreComBitmap = getVideoThumbnail(videoPath, 160, 150, MediaStore.Images.Thumbnails.MINI_KIND);
		if(videoPreComBitmap != null)
		{
			CompressImageUtil compressImageUtil = new CompressImageUtil();
			Bitmap copressBitmap = compressImageUtil.comp(videoPreComBitmap);
			if(copressBitmap != null){
				byte[] images = BitmapUtil.compressImage(copressBitmap,100);
				if(images != null && images.length > 0)
				{
					LogMessagerUtil.WirteLog(TAG, "image thumbnail copressBitmap length:" + images.length);
				}
				// The length check only gates the log line; the bytes are written whatever their
				// length.
				ChannelWriterHelper.Writer(channel, images);
			}
		}
	}
	
	
	/**
	 * create video thumbnail
	 */
	private static Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) 
	{  
		try 
		{
			Bitmap bitmap = null;  
		    // Any exception here yields null, so for an unreadable path SendVideoThumbnail sends
		    // nothing.
		    bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		    if(bitmap != null)
		    {
		    	bitmap = ThumbnailUtils.extractThumbnail(bitmap,
		    				width, height,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);  
		    }
		    return bitmap;  
		}
		catch (Exception e)
		{
			return null;
		}  
		 
    }
}
