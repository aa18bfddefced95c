/*
 * Carries one ringtone row from an audio cursor. The class has no accessors, so cursorToRingtone
 * is the only way to fill it; it reads each row by column name into a fresh bean and then closes
 * the cursor.
 */
package android.imobie.com.bean;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * One ringtone, an internal audio row.
 */
public class RingtoneData {

    private String id;
    private String url;
    private String mimeType;
    private long size;
    private String displayName;
    /**
     * Duration in milliseconds from the duration column, as for AudioData.
     */
    private long time;
    private String title;
    private String album;
    private String artist;

    /**
     * Reads the rows that RingtoneDb queries. Returns null for a null cursor, and closes the cursor.
     */
    public static List<RingtoneData> cursorToRingtone(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        List<RingtoneData> list = new ArrayList<RingtoneData>();
        // moveToFirst fails on an empty cursor, which gives an empty list; otherwise every row is
        // read, the first one included, until moveToNext runs out.
        if (cursor.moveToFirst()) {
            do {
                RingtoneData data = new RingtoneData();
                data.id = cursor.getString(cursor.getColumnIndex("_id"));
                data.url = cursor.getString(cursor.getColumnIndex("_data"));
                data.mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                data.size = cursor.getLong(cursor.getColumnIndex("_size"));
                data.displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                data.time = cursor.getLong(cursor.getColumnIndex("duration"));
                data.title = cursor.getString(cursor.getColumnIndex("title"));
                data.album = cursor.getString(cursor.getColumnIndex("album"));
                data.artist = cursor.getString(cursor.getColumnIndex("artist"));
                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
}
