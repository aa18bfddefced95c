/*
 * Reads and writes the device's audio entries through the MediaStore audio content provider. Each
 * method fetches the shared application context from MainApplication and its ContentResolver on
 * every call, so the class holds no state and its methods can be called in any order. Rows come
 * back as AudioData objects built by AudioData.cursorToAudio, and an AudioData is turned into
 * provider columns by audioContentValuesPack before insert. Failures in delete, insert,
 * queryPlaylistAll and CheckPermission are caught inside the method and show up only as a false
 * result or a log entry.
 */
package android.imobie.com.android.imobiel.com.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.CrossProcessCursorWrapper;
import android.database.Cursor;
import android.database.CursorWindow;
import android.imobie.com.anytransservice.MainApplication;
import android.imobie.com.bean.AudioData;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AudioOperaDb implements IOperaDb<AudioData> {
    /**
     * Asks for every external audio row with no selection or sort order and hands the raw cursor,
     * which may be null, straight to AudioData.cursorToAudio, which does the conversion.
     */
    @Override
    public List<AudioData> queryAll() {
        Context context = MainApplication.getContext();
        ContentResolver cr = context.getContentResolver();
        // CheckPermission repeats this projection, so a change to the columns here should be made
        // there too to keep the probe matching the real query.
        Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.MIME_TYPE
                }, null, null,null);
        return AudioData.cursorToAudio(cursor);
    }

    /**
     * Walks every external playlist row and builds its entries in a local list; any exception from
     * the query or the walk is logged under the "insert music db" tag and the method simply
     * returns.
     */
    public void queryPlaylistAll(){
        List<String> aDList = new ArrayList<String>();
        try {
            Context context = MainApplication.getContext();
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(
                    MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    new String[] {
                            MediaStore.Audio.Playlists._ID,
                            MediaStore.Audio.Playlists.NAME,
                            "title"
                    }, null,
                    null,
                    null);
            if (cursor != null) {
                if(cursor.moveToFirst()) {
                    do {
                        String _id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                        String _name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                        cursor.getString(cursor.getColumnIndex("title"));
                        // The id and name are joined with a colon, so a playlist with id 4 named
                        // Road gives the entry "4:Road".
                        aDList.add(_id + ":" + _name);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }catch (Exception ex) {
            Log.v("insert music db", ex.toString());
        }
    }

    @Override
    public boolean delete(String id) {
        boolean ret = false;
        try {
            Context context = MainApplication.getContext();
            ContentResolver cr = context.getContentResolver();
            int rel = cr.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media._ID + "=?",
                    new String[] {id});
            // The provider returns how many rows matched the id, so an id that no longer exists
            // gives 0 and a false result; any exception is swallowed and also gives false.
            if (rel > 0) {
                ret = true;
            }
        } catch (Exception e) {}
        return ret;
    }

    @Override
    public boolean insert(AudioData aData) {
        boolean ret = false;
        try {
            Context context = MainApplication.getContext();
            ContentResolver cr = context.getContentResolver();
            ContentValues values = audioContentValuesPack(aData);
            Uri musicInsertUri = cr.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // A null Uri from the provider means no row was created; an exception while packing or
            // inserting is logged and also leaves the result false.
            if (musicInsertUri != null) {
                ret = true;
            }

        } catch (Exception ex) {
            Log.v("insert music db", ex.toString());
        }

        return ret;
    }

    @Override
    public boolean CheckPermission(){
        Cursor cursor = null;
        boolean ret = false;
        try {
            Context context = MainApplication.getContext();
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.TITLE,
                            MediaStore.Audio.Media.DISPLAY_NAME,
                            MediaStore.Audio.Media.ARTIST,
                            MediaStore.Audio.Media.ALBUM,
                            MediaStore.Audio.Media.ALBUM_ID,
                            MediaStore.Audio.Media.SIZE,
                            MediaStore.Audio.Media.DURATION,
                            MediaStore.Audio.Media.DATA,
                            MediaStore.Audio.Media.MIME_TYPE
                    }, null, null,null);
            // Access counts as granted only when the cursor is a CrossProcessCursorWrapper with a
            // non-null window; a null cursor or a cursor of another type throws here, and the
            // catch turns that into false.
            CrossProcessCursorWrapper ac = (CrossProcessCursorWrapper)cursor;
            CursorWindow cw = ac.getWindow();
            if(cw != null) {
                ret = true;
            }
        }catch(Exception ex){
            ret = false;
        }finally {
            // The cursor is closed on both the success and the exception path, since it is opened
            // before the cast that may throw.
            if(cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Copies the AudioData fields into MediaStore column names for insert; the album id is not
     * written.
     */
    private ContentValues audioContentValuesPack(AudioData aData) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, aData.getTitle());
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, aData.getDisplayName());
        values.put(MediaStore.Audio.Media.SIZE, aData.getSize());
        values.put(MediaStore.Audio.Media.DATA, aData.getUrl());
        values.put(MediaStore.Audio.Media.TITLE, aData.getTitle());
        values.put(MediaStore.Audio.Media.ARTIST, aData.getSinger());
        values.put(MediaStore.Audio.Media.ALBUM, aData.getAlbum());
        values.put(MediaStore.Audio.Media.DURATION, aData.getTime());
        values.put(MediaStore.Audio.Media.MIME_TYPE, aData.getMimetype());
        // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000, e.g.
        // 12,345 ms becomes 12.
        values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // Flags the new row as music in MediaStore rather than another kind of audio.
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        return values;
    }
}
