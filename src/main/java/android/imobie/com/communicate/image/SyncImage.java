/*
 * Registers a file with the Android media scanner. Once an image is scanned, it writes a JPEG
 * thumbnail under external storage's DCIM/.thumbnails and records the image and the thumbnail in
 * the database. The thumbnail row is inserted only after the image row succeeds, and its id comes
 * from CommHelper.getForeigKey for the image path.
 */
package android.imobie.com.communicate.image;

import android.graphics.Bitmap;
import android.imobie.com.android.imobiel.com.db.CommHelper;
import android.imobie.com.android.imobiel.com.db.IOperaDb;
import android.imobie.com.android.imobiel.com.db.ImageOperaDb;
import android.imobie.com.android.imobiel.com.db.ImageThumbnailDb;
import android.imobie.com.anytransservice.MainApplication;
import android.imobie.com.bean.ImageData;
import android.imobie.com.bean.ImageThumbnailData;
import android.imobie.com.util.CompressImageUtil;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SyncImage {
	public void updateGallery(String filePath, final String kind) {
		// The callback runs when the scanner finishes, with url set to the scanned path. kind is
		// compared in lower case, and any kind other than "image" is only scanned.
		MediaScannerConnection.scanFile(MainApplication.getContext(), new String[] { filePath }, null, new MediaScannerConnection.OnScanCompletedListener() {

			@Override
			public void onScanCompleted(final String url, Uri uri) {
				if (kind.toLowerCase().equals("image")) {
					builThumbnail(url);
				}
			}
		});
	}

	/**
	 * Returns null when the thumbnail folder cannot be created, which makes builThumbnail stop.
	 */
	private String getThumbnailPath(String realImagePath) {
		String forderName = Environment.getExternalStorageDirectory().getPath();

		forderName = forderName + "/DCIM/.thumbnails/";

		File imageDirectoryFile = new File(forderName);
		if (!imageDirectoryFile.exists()) {
			boolean result = imageDirectoryFile.mkdirs();
			if (!result)
				return null;
		}

		// The extension is dropped only if the last dot comes after the last slash, and then all
		// slashes are removed: "/sdcard/a.b/photo.png" becomes "sdcarda.bphoto.jpg".
		int dot = realImagePath.lastIndexOf(".");
		String pathWithoutExtension = dot > realImagePath.lastIndexOf("/") ? realImagePath.substring(0, dot) : realImagePath;
		forderName = forderName + pathWithoutExtension.replace("/", "") + ".jpg";

		return forderName;
	}

	private void builThumbnail(String path) {
		CompressImageUtil compressImageUtil = new CompressImageUtil();
		Bitmap thumbnaileBitmap = compressImageUtil.getimage(path);
		// 构建缩略图

		String thumbnailePath = getThumbnailPath(path);
		if (thumbnaileBitmap == null || thumbnailePath == null) {
			return;
		}

		File f = new File(thumbnailePath);

		try {
			// A createNewFile failure is ignored, because FileOutputStream below creates or
			// truncates the file anyway.
			f.createNewFile();
		} catch (IOException e) {

		}

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		thumbnaileBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		IOperaDb<ImageData> opDb = new ImageOperaDb();
		ImageData imageData = new ImageData();
		imageData.setUrl(path);

		// When the image insert fails, no thumbnail row is written, but the JPEG file already on
		// disk stays there.
		boolean result = opDb.insert(imageData);

		if (result) {
			ImageThumbnailData imageThumbnailData = new ImageThumbnailData();
			imageThumbnailData.setUrl(thumbnailePath);

			CommHelper commHelper = new CommHelper();
			imageThumbnailData.setId(commHelper.getForeigKey(path));

			IOperaDb<ImageThumbnailData> opThumbnailDb = new ImageThumbnailDb();
			opThumbnailDb.insert(imageThumbnailData);
		}
	}
}
