/*
 * Carries one audio track from the media store to the desktop program. cursorToAudio walks a
 * cursor from the first row to the last, fills a fresh bean for each row by column name and closes
 * the cursor. The getters and setters let other code build or read beans without a cursor.
 */
package android.imobie.com.bean;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * One audio row of the media store; time is the duration in milliseconds.
 */
public class AudioData {

    private String id;
    private String title;
    private String displayName;
    private String singer;
    private String album;
    private String albumId;
    /**
     * Size in bytes, read from the _size column.
     */
    private long size;
    /**
     * Milliseconds, as the duration column stores them, so a three-minute track reads 180000.
     */
    private long time;
    private String url;
    private String mimetype;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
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

    public String getMimetype() {
        return mimetype;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    /**
     * Reads the rows that AudioOperaDb queries. Returns null for a null cursor, and closes the cursor.
     */
    public static List<AudioData> cursorToAudio(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        List<AudioData> list = new ArrayList<AudioData>();
        // moveToFirst is false for an empty cursor, so no rows give an empty list rather than
        // null; the do-while reads the first row before it advances.
        if (cursor.moveToFirst()) {
            do {
                AudioData data = new AudioData();
                // Columns are looked up by name on every row, so the order of the projection does
                // not matter, but each of these ten names must be in it.
                data.id = cursor.getString(cursor.getColumnIndex("_id"));
                data.title = cursor.getString(cursor.getColumnIndex("title"));
                data.displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                data.singer = cursor.getString(cursor.getColumnIndex("artist"));
                data.album = cursor.getString(cursor.getColumnIndex("album"));
                data.albumId = cursor.getString(cursor.getColumnIndex("album_id"));
                data.size = cursor.getLong(cursor.getColumnIndex("_size"));
                data.time = cursor.getLong(cursor.getColumnIndex("duration"));
                data.url = cursor.getString(cursor.getColumnIndex("_data"));
                data.mimetype = cursor.getString(cursor.getColumnIndex("mime_type"));
                list.add(data);
            } while (cursor.moveToNext());
        }
        // The cursor is closed here, so callers must not use it after this returns.
        cursor.close();
        return list;
    }
}
