/*
 * Reads, deletes and inserts rows of the external MediaStore images table through the application
 * context's ContentResolver. queryAll projects nine columns and leaves row conversion to
 * ImageData.cursorToImage. insert first asks CommHelper about the url and adds a row only when it
 * gets an empty string back, storing just the path and the current file size. CheckPermission
 * probes the table with a full query and judges access by whether the cursor carries a window.
 */
package android.imobie.com.android.imobiel.com.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.CrossProcessCursorWrapper;
import android.database.Cursor;
import android.database.CursorWindow;
import android.imobie.com.anytransservice.MainApplication;
import android.imobie.com.bean.ImageData;
import android.imobie.com.util.LogMessagerUtil;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

public class ImageOperaDb implements IOperaDb<ImageData> {

    private static final String TAG = ImageOperaDb.class.getName();

    @Override
    public List<ImageData> queryAll() {
        Cursor imageCursor = null;
        ContentResolver contentResolver = MainApplication.getContext().getContentResolver();
        imageCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID,
                        MediaStore.Images.ImageColumns.DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.SIZE,
                        MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.MIME_TYPE,
                        MediaStore.Images.ImageColumns.WIDTH,
                        MediaStore.Images.ImageColumns.HEIGHT,
                        MediaStore.Video.VideoColumns.DATE_ADDED,
                        MediaStore.Video.VideoColumns.DATE_MODIFIED,
                },
                null, null,null);

        return ImageData.cursorToImage(imageCursor);
    }

    /**
     * Deletes the image whose _id equals id. It returns true only when at least one row was
     * removed. Any exception is logged and gives false. Video's _ID constant is the same "_id"
     * column.
     */
    @Override
    public boolean delete(String id) {
        boolean result;
        try{
            ContentResolver contentResolver = MainApplication.getContext().getContentResolver();
            String whereCaluse = MediaStore.Video.Media._ID + "=?";
            String[] whereArgs = new String[]{id};
            int resultInt = contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, whereCaluse, whereArgs);
            if(resultInt > 0) {
                result= true;
            } else {
                result= false;
            }
        }catch (Exception ex){
            LogMessagerUtil.WirteLog(TAG, ex.toString());
            result = false;
        }
        return result;
    }

    @Override
    public boolean insert(ImageData imageData) {
        // Inserts only when CommHelper returns "" for the url. A row that already exists counts as
        // inserted; a failed insert gives false.
        CommHelper commHelper = new CommHelper();
        // getForeigKey must not return null for the url, since equals is called on its result.
        if(commHelper.getForeigKey(imageData.getUrl()).equals(""))
        {
            return insertImageTable(imageData.getUrl());
        }
        return true;
    }

    /**
     * Returns true when the cursor is a CrossProcessCursorWrapper with a window, and also when the
     * query returns null. A non-null cursor of any other class gives false, as does any exception.
     * The cursor is closed in finally on every path.
     */
    @Override
    public  boolean CheckPermission() {
        boolean CheckPermission=false;
        Cursor imageCursor = null;
        try {

            Context context = MainApplication.getContext();
            ContentResolver contentResolver = context.getContentResolver();
            imageCursor = contentResolver.query
                    (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

            if (imageCursor != null) {
                if ((imageCursor instanceof CrossProcessCursorWrapper)) {
                    CursorWindow currentCursorWindow = ((CrossProcessCursorWrapper) (imageCursor)).getWindow();
                    if(currentCursorWindow != null) {
                        CheckPermission=true;
                    }
                }
            }
            else {
                CheckPermission=true;
            }


        } catch (Exception e) {
            CheckPermission=false;
        } finally {
            if (imageCursor != null) {
                imageCursor.close();
            }
        }
        return CheckPermission;
    }

    /**
     * True only when the provider returns a row URI; a null URI or a logged exception gives false.
     */
    private boolean insertImageTable(String srcStr)
    {
        try{
            ContentResolver contentResolver = MainApplication.getContext().getContentResolver();
            ContentValues values = imageContentValuesPack(srcStr);
            Uri imageInsertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if(null != imageInsertUri){
                return true;
            }
        }catch (Exception ex){
            LogMessagerUtil.WirteLog(TAG, ex.toString());
        }

        return false;
    }

    /**
     * Only DATA and SIZE are set. Size is stored as a decimal string of the current file length,
     * so a 2048-byte file gives "2048".
     */
    private ContentValues imageContentValuesPack(String srcStr)
    {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, srcStr);
        values.put(MediaStore.Images.ImageColumns.SIZE, String.valueOf(getFileSize(srcStr)));
        return values;
    }
    /**
     * File.length gives 0 for a path that does not exist, so such an insert records size "0".
     */
    private long getFileSize(String path){
        File imageFile = new File(path);
        return imageFile.length();
    }
}
