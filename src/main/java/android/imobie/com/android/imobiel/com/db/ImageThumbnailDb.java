/*
 * Accesses the external MediaStore image thumbnails table through the application's
 * ContentResolver. queryAll projects id, path, image id and size columns and hands the cursor to
 * ImageThumbnailData.cursorToImageThumbnail. delete removes one row by _id, and insert adds a row
 * that links a thumbnail path to an image id. Failures in delete and insert are logged with Log.v
 * and reported as false.
 */
package android.imobie.com.android.imobiel.com.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.imobie.com.anytransservice.MainApplication;
import android.imobie.com.bean.ImageThumbnailData;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.List;

public class ImageThumbnailDb implements IOperaDb<ImageThumbnailData> {

    @Override
    public List<ImageThumbnailData> queryAll() {
        Cursor thumbnailCursor = null;
        ContentResolver contentResolver = MainApplication.getContext().getContentResolver();
        thumbnailCursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.DATA,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                        MediaStore.Images.Thumbnails.WIDTH,
                        MediaStore.Images.Thumbnails.HEIGHT,},
                null, null, null);
        return ImageThumbnailData.cursorToImageThumbnail(thumbnailCursor);
    }

    @Override
    public boolean delete(String id) {
        // Starts false, so an exception, which is logged, also reports failure.
        boolean result = false;
        try {
            ContentResolver contentResolver = MainApplication.getContext().getContentResolver();
            // Video's _ID constant is the plain "_id" column, so this matches the thumbnail row's
            // own id, not its IMAGE_ID.
            String whereCaluse = MediaStore.Video.Media._ID + "=?";
            String[] whereArgs = new String[]{id};

            int resultInt = contentResolver.delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, whereCaluse, whereArgs);
            if (resultInt > 0) {
                result = true;
            }else {
                result = false;
            }
        } catch (Exception ex) {
            Log.v("Image thumbnails",ex.toString());
        }

        return result;
    }

    /**
     * Stores only the url as DATA and the bean's id as IMAGE_ID. It returns true only when the
     * provider returns a URI.
     */
    @Override
    public boolean insert(ImageThumbnailData imageThumbnailData) {

        try{
            ContentResolver contentResolver = MainApplication.getContext().getContentResolver();
            ContentValues values = imageContentValuesPack(imageThumbnailData.getUrl(), imageThumbnailData.getId());
            Uri imageInsertUri = contentResolver.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);

            if(null != imageInsertUri){
                return true;
            }
        }catch (Exception ex){
            Log.v("Image thumbnails",ex.toString());
        }

        return false;
    }

    /**
     * Always false; nothing is queried.
     */
    @Override
    public  boolean CheckPermission() {
        return false;
    }


    /**
     * img_id goes into IMAGE_ID as a string value.
     */
    private ContentValues imageContentValuesPack(String srcStr, String img_id) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Thumbnails.DATA, srcStr);
        values.put(MediaStore.Images.Thumbnails.IMAGE_ID, img_id);
        return values;
    }
}
