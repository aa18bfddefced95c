/*
 * Finds the MediaStore image id whose stored file path equals the given path, returning "" when no
 * image matches or the query gives no cursor.
 */
package android.imobie.com.android.imobiel.com.db;

import android.content.ContentResolver;
import android.database.Cursor;
import android.imobie.com.anytransservice.MainApplication;
import android.provider.MediaStore;

public class CommHelper {
    public String getForeigKey(String path) {
        ContentResolver resolver = MainApplication.getContext().getContentResolver();
        String Image_ID = "";
        Cursor imageCursor_ID = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID},
                "_data=?",
                new String[]{path}, null);
        // Only the first matching row's id is used, and the cursor is closed whether or not a row
        // was found.
        if(imageCursor_ID != null)
        {
            if (imageCursor_ID.moveToFirst()) {
                Image_ID = imageCursor_ID.getString(imageCursor_ID.getColumnIndex(MediaStore.Images.Media._ID));
            }
            imageCursor_ID.close();
        }

        return Image_ID;
    }
}
