/*
 * Holds one bookmark row; cursorToBookmark is the only code that fills its fields, since the class
 * offers no setters.
 */
package android.imobie.com.bean;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * One browser bookmark.
 */
public class BookmarkData {

    private String id;
    private String title;
    private String url;
    /**
     * Read with getLong, so the provider's full numeric value is kept.
     */
    private long created;

    /**
     * Reads the rows that BookmarkOperaDB queries. Returns null for a null cursor, and closes the cursor.
     */
    public static List<BookmarkData> cursorToBookmark(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        List<BookmarkData> list = new ArrayList<BookmarkData>();
        // An empty cursor fails moveToFirst and yields an empty list; otherwise each row, the
        // first included, becomes one bean in cursor order.
        if (cursor.moveToFirst()) {
            do {
                BookmarkData data = new BookmarkData();
                data.id = cursor.getString(cursor.getColumnIndex("_id"));
                data.title = cursor.getString(cursor.getColumnIndex("title"));
                data.url = cursor.getString(cursor.getColumnIndex("url"));
                data.created = cursor.getLong(cursor.getColumnIndex("created"));
                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
}
