/*
 * Lists the browser's bookmarks through the content resolver for the IOperaDb interface; the query
 * hands its cursor to BookmarkData.cursorToBookmark, which turns the rows into beans and closes
 * the cursor.
 */
package android.imobie.com.android.imobiel.com.db;

import android.imobie.com.anytransservice.MainApplication;
import android.imobie.com.bean.BookmarkData;
import android.net.Uri;

import java.util.List;

/**
 * Reads the browser's bookmarks (rows of its bookmarks table whose bookmark column is 1).
 */
public class BookmarkOperaDB implements IOperaDb<BookmarkData> {
    private static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");

    @Override
    public List<BookmarkData> queryAll() {
        // The projection must list every column that cursorToBookmark reads by name, and a null
        // cursor from the resolver comes back as a null list.
        return BookmarkData.cursorToBookmark(MainApplication.getContext().getContentResolver().query(
                BOOKMARKS_URI, new String[]{"_id", "title", "url", "created"}, "bookmark=?", new String[]{"1"}, null));
    }

    /**
     * delete, insert and CheckPermission always return false.
     */
    @Override
    public boolean delete(String id) {
        return false;
    }

    @Override
    public boolean insert(BookmarkData bookmarkData) {
        return false;
    }

    @Override
    public boolean CheckPermission() {
        return false;
    }
}
