/*
 * Carries one video row; cursorToVideo builds one bean per cursor row by column name and closes
 * the cursor. The accessors expose the display name, size, duration and path, while id and title
 * can be read only inside the class.
 */
package android.imobie.com.bean;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * One video row of the media store; time is the duration in milliseconds.
 */
public class VideoData {

    private String id;
    private String displayName;
    private String title;
    private long size;
    /**
     * A 90-second clip reads 90000 here.
     */
    private long time;
    /**
     * File path, taken from the _data column.
     */
    private String url;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reads the rows that VideoOperaDb queries. Returns null for a null cursor, and closes the cursor.
     */
    public static List<VideoData> cursorToVideo(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        List<VideoData> list = new ArrayList<VideoData>();
        // An empty cursor yields an empty list and a null one yields null, so callers can tell no
        // rows from a failed query.
        if (cursor.moveToFirst()) {
            do {
                VideoData data = new VideoData();
                data.id = cursor.getString(cursor.getColumnIndex("_id"));
                data.displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                data.title = cursor.getString(cursor.getColumnIndex("title"));
                data.size = cursor.getLong(cursor.getColumnIndex("_size"));
                data.time = cursor.getLong(cursor.getColumnIndex("duration"));
                data.url = cursor.getString(cursor.getColumnIndex("_data"));
                list.add(data);
            } while (cursor.moveToNext());
        }
        // The cursor is closed even when it had no rows.
        cursor.close();
        return list;
    }
}
