/*
 * Answers device-level requests on a Netty channel. communicateHandler maps the action to an
 * EnumOperate and dispatches QUERY, STORAGE, THUMBNAIL, SHAKEHAND and ROOTSTATE, ignoring the
 * rest. Device and storage details come from DeviceBaseInfo and DeviceStorageInfo and are sent as
 * UTF-8 JSON made with Gson, while wallpaper, root checks and handshakes are handled here. The
 * only state shared across requests is MainActivityCacheSingle.TestCount.
 */
package android.imobie.com.communicate.device;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;
import android.imobie.com.anytransservice.MainApplication;
import android.imobie.com.bean.DeviceData;
import android.imobie.com.bean.StorageData;
import android.imobie.com.communicate.Communicate;
import android.imobie.com.communicate.EnumOperate;
import android.imobie.com.communicate.MainActivityCacheSingle;
import android.imobie.com.communicate.Result;
import android.imobie.com.util.ChannelWriterHelper;
import android.imobie.com.util.Converter;
import android.imobie.com.util.LogMessagerUtil;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;

public class DeviceManager {
	private static final String TAG = DeviceManager.class.getName();
	/**
	 * 接收到的所有消息通过此方法转到类的具体方法中进行处理
	 * @param communicate 客户端传来的请求对象
	 * @param buff 传来的二进制数据
	 * @param channel 进来的链接对象，便于写入二进制
	 */
	public static void communicateHandler(Communicate communicate, ChannelBuffer buff, Channel channel) {
		EnumOperate operate = EnumOperate.valueOf(communicate.getAction());
		LogMessagerUtil.WirteLog(TAG, operate.toString());
		LogMessagerUtil.WirteLog(TAG, "========================================");
		switch (operate) {
			case QUERY:
				queryDevice(channel);
				break;
			case STORAGE:
				queryStorage(channel);
				break;
			case THUMBNAIL:
				SendThumbnail(communicate,channel);
				break;
			case SHAKEHAND:
				shakeHand(channel);
				break;
			case ROOTSTATE:
				getRootState(channel);
				break;
		default:
			break;
		}		
	}
	
	/**
	 * Builds a fresh DeviceData on every request and sends it as JSON, which is also written to
	 * the core-process log.
	 */
	private static void queryDevice(Channel channel) {
		try {
			DeviceBaseInfo deviceBaseInfo = new DeviceBaseInfo();
			DeviceData deviceData = deviceBaseInfo.queryDeviceBaseInfo();
		
			Gson gson = new Gson();
			String jsonStr = gson.toJson(deviceData);
			LogMessagerUtil.WriteCoreprocessLog(jsonStr);
			byte[] bytes = jsonStr.getBytes("utf-8");
			ChannelWriterHelper.Writer(channel, bytes);
		
		} catch (IOException e) {
						
		}
		
	}
	
	/**
	 * 获取当前手机的壁纸
	 * @param channel
	 */
	private static void getCurrentWallpaper(Channel channel){
		// Sends the current wallpaper as the bytes from Converter.convertDrawableToBytes. A null
		// drawable, a null conversion result or any exception all reply Result.NoData, so "no
		// wallpaper" and a failure look the same to the client.
		try {			
			WallpaperManager wallpaperManager = WallpaperManager.getInstance(MainApplication.getContext());			
	        Drawable drawableWall = wallpaperManager.getDrawable();
	        byte[] currentWall = null;
	        if(drawableWall!=null){
	          currentWall = Converter.convertDrawableToBytes(drawableWall);
	        }
	        
	        if(currentWall!=null){
				    ChannelWriterHelper.Writer(channel, currentWall);
			}else{
				ChannelWriterHelper.Writer(channel, Result.NoData.getBytes("utf-8"));
			}
		}catch (Exception e) {
			try {				
    			ChannelWriterHelper.Writer(channel, Result.NoData.getBytes("utf-8"));
    		} catch (Exception e1) {							
    		}
			return;
		}		
	}
	
    /**
     * Only a params map whose kind equals wallpaper leads to a reply; a null map or any other kind
     * writes nothing.
     */
    public static void SendThumbnail(Communicate communicate, Channel channel){
		Map<String, String> dicts = communicate.getParams();
		if (dicts == null)return;
		
		if(dicts.containsKey("kind") && dicts.get("kind").equals("wallpaper")){
			getCurrentWallpaper(channel);
		}		
	}

	/**
	 * Replies Result.Success or Result.Failed. It first checks the two fixed su paths, then each
	 * PATH entry, stopping at the first hit; for example, PATH /sbin:/vendor/bin checks /sbin/su
	 * and then /vendor/bin/su.
	 */
	public static void getRootState(Channel channel){
		LogMessagerUtil.WirteLog(TAG, "Set Root State....");
		try {
			
				boolean isRoot = false;
				if(new File("/system/bin/su").exists()||new File("/system/xbin/su").exists()){
					isRoot=true;
			}else{
					//在PATH中的每个目录下查找su
					String sysEnvironment = System.getenv("PATH");
					// A missing or empty PATH skips the search, leaving isRoot false.
					if(sysEnvironment!=null && !sysEnvironment.isEmpty()){
						String[] arraySplit = sysEnvironment.split(":");
						if(arraySplit!=null){
							for(String item:arraySplit){
								item = item+"/su";
								File file = new File(item);
								if(file.exists()){									
									isRoot = true;
									break;
								}
							}						
						}				
					}
			    }
				
				if(isRoot){
					LogMessagerUtil.WirteLog(TAG, "Root State: Success");
					ChannelWriterHelper.Writer(channel,Result.Success);
				}else{
					LogMessagerUtil.WirteLog(TAG, "Root State: Failed");
					ChannelWriterHelper.Writer(channel,Result.Failed);
				}
				
		} catch (Exception e) {
			LogMessagerUtil.WirteLog(TAG, "Root State Exception:"+e.getMessage());
			ChannelWriterHelper.Writer(channel,Result.ExceptionHappended);
		}		
	}
	
	/**
	 * Storage is read before the try block. A null or empty list sends the plain text "Get
	 * StorageInfo Failed" instead of a Result code.
	 */
	public static void queryStorage(Channel channel){
		DeviceStorageInfo deviceStorageInfo = new DeviceStorageInfo();
		List<StorageData> storageDatas = deviceStorageInfo.GetStorageInfo();
		Gson gson = new Gson();
		
		try {
			byte[] bytes = null;
			if(storageDatas != null && storageDatas.size() >= 1 ){
				bytes = gson.toJson(storageDatas).getBytes("utf-8");
			}else{
				String message = "storage count < 1";
				LogMessagerUtil.WirteLog(TAG, message);
				bytes = "Get StorageInfo Failed".getBytes("utf-8");						
			}
			ChannelWriterHelper.Writer(channel, bytes);
			
		} catch (IOException e) {
						
		}
	}
	
	/**
	 * Logs TestCount before incrementing it, so each handshake logs the value left by the previous
	 * one; the field is static and shared by every caller.
	 */
	private static void shakeHand(Channel channel){
		try {
			LogMessagerUtil.WirteLog(TAG, "---------Writer SHAKEHAND_END to Socket----------"+MainActivityCacheSingle.TestCount);
			MainActivityCacheSingle.TestCount++;
			ChannelWriterHelper.Writer(channel, Result.Success);
		} catch (Exception e) {
			LogMessagerUtil.WirteLog(TAG,e.toString());
		}
	}
}
