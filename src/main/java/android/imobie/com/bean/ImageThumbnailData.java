/*
 * Holds one row of the image thumbnails table: the thumbnail's own id, its file path, the id of
 * its image and its size in pixels. cursorToImageThumbnail builds these beans from a cursor and
 * closes it.
 */
package android.imobie.com.bean;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * One image thumbnail row. A thumbnail being inserted carries its image's id in id.
 */
public class ImageThumbnailData {

    private String id;
    private String url;
    /**
     * image_id ties the thumbnail to its image row; it has no accessor, so only
     * cursorToImageThumbnail sets it.
     */
    private String imageId;
    private int width;
    private int height;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reads the rows that ImageThumbnailDb queries. Returns null for a null cursor, and closes the cursor.
     */
    public static List<ImageThumbnailData> cursorToImageThumbnail(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        List<ImageThumbnailData> list = new ArrayList<ImageThumbnailData>();
        // An empty cursor yields an empty list rather than null.
        if (cursor.moveToFirst()) {
            do {
                ImageThumbnailData data = new ImageThumbnailData();
                data.id = cursor.getString(cursor.getColumnIndex("_id"));
                data.url = cursor.getString(cursor.getColumnIndex("_data"));
                data.imageId = cursor.getString(cursor.getColumnIndex("image_id"));
                data.width = cursor.getInt(cursor.getColumnIndex("width"));
                data.height = cursor.getInt(cursor.getColumnIndex("height"));
                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
}
