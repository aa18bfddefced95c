/*
 * Carries one image row to the desktop program; cursorToImage fills beans from a media store
 * cursor by column name and closes it, and afterwards only url can be changed, through its setter.
 */
package android.imobie.com.bean;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * One image row of the media store.
 */
public class ImageData {

    private String id;
    private String displayName;
    private long size;
    private String url;
    private String mimeType;
    /**
     * Pixel dimensions, read with getInt from the width and height columns.
     */
    private int width;
    private int height;
    /**
     * dateAdded and dateModified are copied as stored, with no unit conversion.
     */
    private long dateAdded;
    private long dateModified;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reads the rows that ImageOperaDb queries. Returns null for a null cursor, and closes the cursor.
     */
    public static List<ImageData> cursorToImage(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        List<ImageData> list = new ArrayList<ImageData>();
        // An empty cursor skips the loop and gives an empty list; the null case is kept apart, so
        // a failed query can be told from an empty one.
        if (cursor.moveToFirst()) {
            do {
                ImageData data = new ImageData();
                data.id = cursor.getString(cursor.getColumnIndex("_id"));
                data.displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                data.size = cursor.getLong(cursor.getColumnIndex("_size"));
                data.url = cursor.getString(cursor.getColumnIndex("_data"));
                data.mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                data.width = cursor.getInt(cursor.getColumnIndex("width"));
                data.height = cursor.getInt(cursor.getColumnIndex("height"));
                data.dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
                data.dateModified = cursor.getLong(cursor.getColumnIndex("date_modified"));
                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
}
