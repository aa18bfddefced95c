/*
 * Handles image requests arriving on a Netty channel: the action name of a Communicate message
 * picks a handler, each handler reads its string parameters from communicate.getParams(), and
 * every reply is written to the same channel. Import stores the incoming buffer under a default
 * save folder or a caller-given "dir". Sync finds the final path for the same uniqueId through
 * UniqueFileManager and hands it to SyncImage. Query sends DB rows as JSON. Thumbnail and byte
 * export fall back between the thumbnail path and the real path. Delete removes image and/or
 * thumbnail records.
 */
package android.imobie.com.communicate.image;

import android.imobie.com.android.imobiel.com.db.IOperaDb;
import android.imobie.com.android.imobiel.com.db.ImageOperaDb;
import android.imobie.com.android.imobiel.com.db.ImageThumbnailDb;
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

public class ImageCommunicate {
	private static final String TAG = ImageCommunicate.class.getName();

	public static void communicateHandler(Communicate communicate, ChannelBuffer buffer, Channel channel) {

		// valueOf throws IllegalArgumentException when the action is not a constant name, and any
		// constant not listed in the switch gets no reply at all.
		EnumOperate oper = EnumOperate.valueOf(communicate.getAction());

		LogMessagerUtil.WirteLog(TAG, oper.toString());

		switch (oper) {
		case SYNC: // 同步文件到手机
			syncImage(communicate, channel);
			break;

		case IMPORT: // 导入图片到手机
			importImage(communicate, buffer, channel);
			break;

		case EXPORT: // 导出图片到PC
			exportImage(communicate, channel);
			break;

		case QUERY: // 查询数据库图片信息
			queryImage(communicate, channel);
			break;

		case THUMBNAIL: // 获取缩略图
			exportThumbnail(communicate, channel);
			break;

		case DELETE: // 删除图片及缩略图
			deleteImage(communicate, channel);
			break;
		case ExportFileBytes: // 导出原图（二进制传输）
			exportImageBytes(communicate, channel);
			break;

		}
	}

	private static void importImage(Communicate communicate, ChannelBuffer buffer, Channel channel) {

		Map<String, String> paramsMap = communicate.getParams();
		// A "dir" parameter replaces the default completely and the file name is appended with no
		// separator, so it must end with "/": "/sdcard/Pics/" plus "a.jpg" gives
		// "/sdcard/Pics/a.jpg".
		String dir = SettingStorageManager.getSaveDir() + "/Image/";
		if (paramsMap.containsKey("dir")) {
			dir = paramsMap.get("dir");
		}
		File files = new File(dir);
		// The folder is created first so the write below has a parent; the mkdirs result is not
		// checked.
		if (!files.exists()) {
			files.mkdirs();
		}

		String fileName = paramsMap.get("fileName");
		String descPath = dir + fileName;
		String uniqueId = paramsMap.get("uniqueId");
		FileUtil.WriteFileToDevice(buffer, uniqueId, descPath, channel);
	}

	private static void syncImage(Communicate communicate, Channel channel) {
		Map<String, String> paramsMap = communicate.getParams();

		String dir = SettingStorageManager.getSaveDir() + "/Image/";
		if (paramsMap.containsKey("dir")) {
			dir = paramsMap.get("dir");
		}

		// Builds the same descPath as importImage, so sync must get the same dir, fileName and
		// uniqueId that were used for the import.
		String fileName = paramsMap.get("fileName");
		String descPath = dir + fileName;
		String uniquedId = paramsMap.get("uniqueId");
		// The path is looked up before the id is removed from the manager, because the lookup
		// needs that id to still be there.
		String unSameName = UniqueFileManager.getInstance().getUniqueFilePath(uniquedId, descPath);
		UniqueFileManager.getInstance().remove(uniquedId);
		SyncImage ps = new SyncImage();
		// The media scan runs asynchronously, so Success is written before the thumbnail and the
		// database rows exist.
		ps.updateGallery(unSameName, "image");
		ChannelWriterHelper.Writer(channel, Result.Success);
	}

	private static void exportImage(Communicate communicate, Channel channel) {
		Map<String, String> paramsMap = communicate.getParams();
		String sourcePath = paramsMap.get("sourcePath");
		FileUtil.WriteFileToPc(sourcePath, channel);
	}

	private static void queryImage(Communicate communicate, Channel channel) {

		Map<String, String> paramsMap = communicate.getParams();
		String tableName = paramsMap.get("tableName");
		List<?> list = null;
		byte[] sendBytes = null;
		try {
			// A missing tableName throws NullPointerException, which ends in ExceptionHappended;
			// an unknown name leaves list null, which gives NoData.
			if (tableName.equals("images")) {
				IOperaDb<?> opDb = new ImageOperaDb();
				list = opDb.queryAll();
			} else if (tableName.equals("thumbnails")) {
				IOperaDb<?> opDb = new ImageThumbnailDb();
				list = opDb.queryAll();
			}

			Gson gson = new Gson();
			// Both a null result and an empty result are reported as Result.NoData instead of
			// "[]".
			if (list != null && list.size() >= 1) {
				String jsonResult = gson.toJson(list);
				sendBytes = jsonResult.getBytes("utf-8");
			} else {
				LogMessagerUtil.WirteLog(TAG, "image list count < 1");
				sendBytes = Result.NoData.getBytes("utf-8");
			}
			ChannelWriterHelper.Writer(channel, sendBytes);
		} catch (SecurityException e) {
			LogMessagerUtil.WirteLog(TAG, "query image exception:" + e.getMessage());
			try {
				sendBytes = Result.NoPermission.getBytes("utf-8");
				ChannelWriterHelper.Writer(channel, sendBytes);
			} catch (IOException e1) {

			}
		} catch (IOException e) {
			LogMessagerUtil.WirteLog(TAG, "query image exception:" + e.getMessage());
			try {
				sendBytes = Result.IOException.getBytes("utf-8");
				ChannelWriterHelper.Writer(channel, sendBytes);
			} catch (IOException e1) {

			}
		} catch (Exception e) {
			LogMessagerUtil.WirteLog(TAG, "query image exception:" + e.getMessage());
			try {
				sendBytes = Result.ExceptionHappended.getBytes("utf-8");
				ChannelWriterHelper.Writer(channel, sendBytes);
			} catch (IOException e1) {

			}
		}
	}

	private static void exportThumbnail(Communicate communicate, Channel channel) {

		ImageThumbnail imageThumbnail = new ImageThumbnail();

		Map<String, String> paramsMap = communicate.getParams();
		String imagePath = paramsMap.get("thumbnailImagePath");
		LogMessagerUtil.WirteLog(TAG, "image thumbnail path:" + imagePath);
		File f = new File(imagePath);
		// isThumbnail tells ImageThumbnail whether to send the file as is (true) or scale down the
		// real image (false).
		boolean isThumbnail = true;
		if (!f.exists()) {
			isThumbnail = false;
			LogMessagerUtil.WirteLog(TAG, "image thumbnail not exists!");
			// Falls back to the original image, and replies NoData only when neither path exists.
			imagePath = paramsMap.get("realImagePath");
			File file = new File(imagePath);
			if (!file.exists()) {
				try {
					ChannelWriterHelper.Writer(channel, Result.NoData.getBytes("utf-8"));
				} catch (Exception e) {

				}
				return;
			}
		}
		imageThumbnail.SendImageThumbnail(channel, imagePath, isThumbnail);
	}

	private static void exportImageBytes(Communicate communicate, Channel channel) {
		Map<String, String> paramsMap = communicate.getParams();

		// The reverse of exportThumbnail: the real image is preferred and the thumbnail is only a
		// fallback, and it is sent by FileUtil rather than rescaled.
		String imagePath = paramsMap.get("realImagePath");
		LogMessagerUtil.WirteLog(TAG, "image  path:" + imagePath);
		File f = new File(imagePath);
		if (!f.exists()) {
			LogMessagerUtil.WirteLog(TAG, "real image  not exists!");
			imagePath = paramsMap.get("thumbnailImagePath");
			File file = new File(imagePath);
			if (!file.exists()) {
				try {
					ChannelWriterHelper.Writer(channel, Result.NoData.getBytes("utf-8"));
				} catch (Exception e) {

				}
				return;
			}
		}
		FileUtil.SendFileBytes(channel, imagePath);
	}

	private static void deleteImage(Communicate communicate, Channel channel) {
		DeleteHelper deleteHelper = new DeleteHelper();
		Map<String, String> paramsMap = communicate.getParams();
		// An empty string means "not requested". With both ids the reply is "image:thumbnail";
		// with one id it is that result alone; with neither it is an empty string.
		String imageDeleteResult = "";
		if (paramsMap.containsKey("imageId")) {
			String url = paramsMap.get("imageUrl");
			String id = paramsMap.get("imageId");
			imageDeleteResult = deleteHelper.deleteFileAndDbRecord(new ImageOperaDb(), url, id);
		}
		String thumbnailDeleteResult = "";
		if (paramsMap.containsKey("thumbnailId")) {
			String id = paramsMap.get("thumbnailId");
			String url = paramsMap.get("thumbnailUrl");
			thumbnailDeleteResult = deleteHelper.deleteFileAndDbRecord(new ImageThumbnailDb(), url, id);
		}
		String result = "";
		if (!imageDeleteResult.equals("") && !thumbnailDeleteResult.equals("")) {
			result = imageDeleteResult + ":" + thumbnailDeleteResult;
		} else if (imageDeleteResult.equals("") && !thumbnailDeleteResult.equals("")) {
			result = thumbnailDeleteResult;
		} else if (!imageDeleteResult.equals("") && thumbnailDeleteResult.equals("")) {
			result = imageDeleteResult;
		}
		ChannelWriterHelper.Writer(channel, result);
	}
}
