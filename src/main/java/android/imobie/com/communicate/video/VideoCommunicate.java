/*
 * Routes video requests arriving on a Netty channel to handlers that import, register, export,
 * list, preview and delete videos, and each handler replies on the same channel with a Result
 * string or a payload. The action text picks the handler, and the request fields come from the
 * params map. Import writes the uploaded bytes into the save directory's video folder. Sync then
 * stores a database record whose url comes from UniqueFileManager for the same uniqueId, so an
 * import is expected before the sync that carries the matching fileName and uniqueId.
 */
package android.imobie.com.communicate.video;

import android.imobie.com.android.imobiel.com.db.IOperaDb;
import android.imobie.com.android.imobiel.com.db.VideoOperaDb;
import android.imobie.com.bean.VideoData;
import android.imobie.com.communicate.Communicate;
import android.imobie.com.communicate.DeleteHelper;
import android.imobie.com.communicate.EnumOperate;
import android.imobie.com.communicate.File.UniqueFileManager;
import android.imobie.com.communicate.Result;
import android.imobie.com.setting.SettingStorageManager;
import android.imobie.com.util.ChannelWriterHelper;
import android.imobie.com.util.FileUtil;
import android.imobie.com.util.LogMessagerUtil;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;

public class VideoCommunicate {
	
	private static final String TAG = VideoCommunicate.class.getName();
	
	public static void communicateHandler(Communicate communicate, ChannelBuffer extraBuffer, Channel channel)
	{	
		// Enum.valueOf needs the exact constant name: an unknown action throws
		// IllegalArgumentException and a null one throws NullPointerException, and neither is
		// caught here.
		EnumOperate enumOperate = EnumOperate.valueOf(communicate.getAction());
		LogMessagerUtil.WirteLog(TAG, enumOperate.toString());
		switch(enumOperate)
		{
			case IMPORT:
				importVideo(communicate, extraBuffer, channel);
				break;
			case SYNC:
				syncVideo(communicate, channel);
				break;
			case EXPORT:
				exportVideo(communicate, channel);
				break;
			case QUERY:
				queryVideo(channel);
				break;
			case THUMBNAIL:
				exportThumbnail(communicate, channel);
				break;
			case DELETE:
				deleteVideo(communicate, channel);
				break;
			// Other operations are ignored and no reply is written.
			default:
				break;
		}
	}
	
	
	/**
	 * import video into the video save directory
	 */
	private static void importVideo(Communicate communicate, ChannelBuffer extraBuffer, Channel channel)
	{
		Map<String,String> parms = communicate.getParams();
		// The request's file name is appended directly to this folder path, so it may contain
		// separators or "..", which isInsideDir checks before use.
		String videoSaveDirStr = SettingStorageManager.getSaveDir() + "/video/";
		
		File videoSaveDir = new File(videoSaveDirStr);
		if(!videoSaveDir.exists())
		{
			videoSaveDir.mkdirs();
		}
		
		String videoSavePath = videoSaveDirStr + parms.get("fileName");
		// Example: with the folder at /s/video, fileName "../a.mp4" resolves to /s/a.mp4, so it
		// fails the prefix check and the peer gets VideoSyncFailed with nothing written.
		if(!isInsideDir(videoSaveDir, videoSavePath))
		{
			LogMessagerUtil.WirteLog(TAG, "invalid fileName");
			ChannelWriterHelper.Writer(channel, Result.VideoSyncFailed);
			return;
		}
		
		// This key is what syncVideo later passes to UniqueFileManager for the same upload.
		String uniqueId = parms.get("uniqueId");
		FileUtil.WriteFileToDevice(extraBuffer, uniqueId, videoSavePath, channel);
	}
	
	/**
	 * Canonical paths resolve ".", ".." and symbolic links before the comparison. The separator
	 * appended to the base stops a sibling such as /s/video2/a from matching /s/video. If either
	 * path cannot be resolved, the IOException is logged and the path counts as outside.
	 */
	private static boolean isInsideDir(File dir, String path)
	{
		try
		{
			String base = dir.getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}
		catch (IOException e)
		{
			LogMessagerUtil.WirteLog(TAG, e.toString());
			return false;
		}
	}
	
	/**
	 * sync video value to db
	 */
	private static void syncVideo(Communicate communicate, Channel channel)
	{
		Map<String,String> parms = communicate.getParams();
		String videoDisplayName =  parms.get("videoName");
		String videoSize = parms.get("videoSize");
		String videoTime = parms.get("videoDuration");
		String videoSavePath = SettingStorageManager.getSaveDir() + "/video/" + parms.get("fileName");
		if(!isInsideDir(new File(SettingStorageManager.getSaveDir() + "/video/"), videoSavePath))
		{
			LogMessagerUtil.WirteLog(TAG, "invalid fileName");
			ChannelWriterHelper.Writer(channel, Result.VideoSyncFailed);
			return;
		}
		
		String uniqueId = parms.get("uniqueId");
		// The stored url is the path UniqueFileManager returns for this uniqueId, not
		// videoSavePath itself. The entry is removed before the insert, so it is gone even if the
		// insert fails.
		String uniquePath = UniqueFileManager.getInstance().getUniqueFilePath(uniqueId, videoSavePath);
		UniqueFileManager.getInstance().remove(uniqueId);
		
		VideoData videoData = new VideoData();
		videoData.setDisplayName(videoDisplayName);
		
		try 
		{
			// A missing or non-numeric size such as "12.5" throws NumberFormatException and falls
			// back to 0 instead of failing the sync; the duration below is handled the same way.
			videoData.setSize(Long.parseLong(videoSize));
		}
		catch (Exception e)
		{
			LogMessagerUtil.WirteLog(TAG, e.toString());
			videoData.setSize(0L);
		}

		try 
		{
			videoData.setTime(Long.parseLong(videoTime));
		} 
		catch (Exception e)
		{
			LogMessagerUtil.WirteLog(TAG, e.toString());
			videoData.setTime(0L);
		}
		
		videoData.setUrl(uniquePath);
		
		IOperaDb<VideoData> op = new VideoOperaDb();
		if(op.insert(videoData))
		{
			ChannelWriterHelper.Writer(channel, Result.Success);
		}
		else
		{
			ChannelWriterHelper.Writer(channel, Result.VideoSyncFailed);
		}
	}
	
	/**
	 * export video value from specified path
	 */
	private static void exportVideo(Communicate communicate, Channel channel)
	{
		Map<String,String> parms = communicate.getParams();
		// sourcePath is used as a full device path and is not joined to the save folder.
		String videoPath = parms.get("sourcePath");
		FileUtil.WriteFileToPc(videoPath, channel);
	}
	
	/**
	 * query All videos from android device
	 */
	public static void queryVideo(Channel channel)
	{
			// The catches are ordered from specific to general so that SecurityException maps to
			// NoPermission and IOException maps to the IOException reply. The UTF-8 getBytes calls
			// can throw UnsupportedEncodingException, which is an IOException.
			try
			{
				IOperaDb<VideoData> op = new VideoOperaDb();
				// A null or empty list is answered with the NoData marker rather than an empty
				// JSON array; otherwise the list is sent as a Gson JSON array in UTF-8.
				List<VideoData> videos = op.queryAll();
				
				Gson gson = new Gson();
				
				byte[] buffer = null;
				
				if(videos == null || videos.size() < 1)
				{
					buffer = Result.NoData.getBytes("utf-8");
				}
				else
				{
					String jsonStr = gson.toJson(videos);
					buffer = jsonStr.getBytes("utf-8");
				}
				
				ChannelWriterHelper.Writer(channel, buffer);
			}
			catch(SecurityException ex)
			{
				LogMessagerUtil.WirteLog(TAG, "query video exception:" + ex.getMessage());
						
				try 
				{
					byte[] errorBuffer = Result.NoPermission.getBytes("utf-8");
						
					ChannelWriterHelper.Writer(channel, errorBuffer);
				} 
				catch (IOException e)
				{

				}
			}
			catch (IOException e)
			{
				LogMessagerUtil.WirteLog(TAG, "query video exception:" + e.getMessage());
							
				try 
				{
					byte[] errorBuffer = Result.IOException.getBytes("utf-8");
					
					ChannelWriterHelper.Writer(channel, errorBuffer);
				} 
				catch (IOException ex)
				{
						
				}
			}
			catch(Exception ex)
			{
				LogMessagerUtil.WirteLog(TAG, "query video exception:" + ex.getMessage());				
				try 
				{
					byte[] errorBuffer = Result.ExceptionHappended.getBytes("utf-8");
					ChannelWriterHelper.Writer(channel, errorBuffer);
				} 
				catch (IOException e)
				{

				}
			}			
	}
	
	/**
	 * export thumbnail base on video path
	 */
	private static void exportThumbnail(Communicate communicate, Channel channel)
	{
		VideoThumbnail videoThumbnail = new VideoThumbnail();
		Map<String,String> parms = communicate.getParams();
		// VideoThumbnail builds the preview for this path, compresses it and writes the reply.
		String videoPath = parms.get("videoPath");
		videoThumbnail.SendVideoThumbnail(channel, videoPath);
	}
	
	/**
	 * delete video base on specified videoId
	 */
	private static void deleteVideo(Communicate communicate, Channel channel)
	{
		Map<String, String> params = communicate.getParams();
	
		String videoId = params.get("videoId");
		String fileUrl = params.get("videoUrl");
		
		DeleteHelper deleteHelper = new DeleteHelper();		
		// The string returned by DeleteHelper is sent back unchanged as the reply.
		String result = deleteHelper.deleteFileAndDbRecord(new VideoOperaDb(), fileUrl, videoId);
		ChannelWriterHelper.Writer(channel, result);
	}
}
