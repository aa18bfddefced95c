/*
 * Reads, deletes and inserts rows of the external MediaStore video table. queryAll projects
 * thirteen columns and passes the cursor to VideoData.cursorToVideo. insert builds its values from
 * a VideoData bean. CheckPermission probes the table as ImageOperaDb does, judging access by the
 * cursor's window.
 */
package android.imobie.com.android.imobiel.com.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.CrossProcessCursorWrapper;
import android.database.Cursor;
import android.database.CursorWindow;
import android.imobie.com.anytransservice.MainApplication;
import android.imobie.com.bean.VideoData;
import android.imobie.com.util.LogMessagerUtil;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.List;

public class VideoOperaDb implements IOperaDb<VideoData> {

    private static final String TAG = VideoOperaDb.class.getName();

    @Override
    public List<VideoData> queryAll() {
        Cursor mvCursor = null;
        ContentResolver contentResolver = MainApplication.getContext().getContentResolver();

            mvCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.TITLE,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.DATE_ADDED,
                            MediaStore.Video.Media.CATEGORY,
                            MediaStore.Video.Media.TAGS,
                            MediaStore.Video.Media.IS_PRIVATE,
                            MediaStore.Video.Media.BOOKMARK,
                            MediaStore.Video.Media.ALBUM,
                            MediaStore.Video.Media.ARTIST,
                    }, null, null, null);
        return VideoData.cursorToVideo(mvCursor);
    }

    /**
     * True only when at least one row with this _id was removed. Unlike the other delete methods
     * here, it catches no exception, so a failing provider call propagates to the caller.
     */
    @Override
    public boolean delete(String id) {
        ContentResolver contentResolver = MainApplication.getContext().getContentResolver();
        String whereCaluse = MediaStore.Video.Media._ID + "=?";
        String[] whereArgs = new String[]{id};
        int resultInt = contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, whereCaluse, whereArgs);
        if (resultInt > 0){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Logs Success or Failed depending on whether a URI comes back; an exception is logged and
     * gives false.
     */
    @Override
    public boolean insert(VideoData videoData) {

        try {
            ContentResolver contentResolver = MainApplication.getContext().getContentResolver();
            ContentValues values = videoContentValuesPack(videoData);
            Uri videoInsertUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

            if(null != videoInsertUri){
                LogMessagerUtil.WirteLog(TAG, "Success");
                return true;
            }else {
                LogMessagerUtil.WirteLog(TAG, "Failed");
            }
        }catch (Exception ex){
            LogMessagerUtil.WirteLog(TAG, ex.toString());
        }
        return false;
    }

    /**
     * True for a CrossProcessCursorWrapper with a window, or when the query returns null; false
     * for any other cursor class or on an exception. The cursor is closed in finally.
     */
    @Override
    public  boolean CheckPermission() {
        boolean CheckPermission=false;
        Cursor imageCursor = null;
        try {

            Context context = MainApplication.getContext();
            ContentResolver contentResolver = context.getContentResolver();
            imageCursor = contentResolver.query
                    (MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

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
     * Maps four bean fields. getTime goes into DURATION unchanged, so a bean time of 5000 is
     * stored as duration 5000.
     */
    private static ContentValues videoContentValuesPack(VideoData videoData) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, videoData.getDisplayName());
        values.put(MediaStore.Video.Media.SIZE, videoData.getSize());
        values.put(MediaStore.Video.Media.DATA, videoData.getUrl());
        values.put(MediaStore.Video.Media.DURATION, videoData.getTime());
        return values;
    }

}
