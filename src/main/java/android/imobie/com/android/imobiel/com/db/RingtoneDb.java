/*
 * Lists ringtones from the internal MediaStore audio table, the only operation here that does
 * anything. delete, insert and CheckPermission always return false without touching the store.
 */
package android.imobie.com.android.imobiel.com.db;

import android.content.ContentResolver;
import android.database.Cursor;
import android.imobie.com.anytransservice.MainApplication;
import android.imobie.com.bean.RingtoneData;
import android.provider.MediaStore;

import java.util.List;

public class RingtoneDb implements IOperaDb<RingtoneData> {

    @Override
    public List<RingtoneData> queryAll() {
        Cursor ringtoneCursor = null;
        ContentResolver contentResolver = MainApplication.getContext().getContentResolver();
        // Selects rows whose is_ringtone value is not "0", in ascending _id order.
        // RingtoneData.cursorToRingtone builds the list from the nine projected columns.
        ringtoneCursor = contentResolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.MIME_TYPE,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.ARTIST,},
                MediaStore.Audio.AudioColumns.IS_RINGTONE + " != ?", new String[]{"0"}, MediaStore.Audio.AudioColumns._ID + " asc");

        return RingtoneData.cursorToRingtone(ringtoneCursor);
    }

    @Override
    public boolean delete(String id) {
        return false;
    }

    @Override
    public boolean insert(RingtoneData ringtoneData) {
        return false;
    }

    @Override
   public  boolean CheckPermission() {
        return false;
    }

}
