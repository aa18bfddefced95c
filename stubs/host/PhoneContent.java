package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Stand-in for the phone's content providers (Robolectric has none): one SQLite file serves the
 * URIs that the app calls. Rows come only from what the app inserts or what a person puts in the
 * file with sqlite3. A projection goes into the SELECT as it is given, as the phone's providers
 * do; opening a row's URI opens the file its _data names.
 */
public class PhoneContent extends ContentProvider {
    static final String AUTHORITIES = "media";

    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " _display_name TEXT, title TEXT, _size INTEGER, mime_type TEXT, media_type INTEGER DEFAULT 0,"
                    + " volume TEXT DEFAULT 'external', date_added INTEGER, date_modified INTEGER, artist TEXT,"
                    + " album TEXT, album_id INTEGER, duration INTEGER, is_music INTEGER, is_ringtone INTEGER DEFAULT 0,"
                    + " width INTEGER, height INTEGER, category TEXT, tags TEXT, isprivate INTEGER, bookmark INTEGER)",
            "CREATE TABLE IF NOT EXISTS thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " image_id INTEGER, kind INTEGER, width INTEGER, height INTEGER)",
            "CREATE TABLE IF NOT EXISTS album_art (album_id INTEGER PRIMARY KEY, _data TEXT)",
    };

    private static File database;
    private SQLiteDatabase db;

    /** Registers the stand-in for its authorities, its data kept in the given SQLite file. */
    public static void install(File file) {
        database = file;
        Robolectric.buildContentProvider(PhoneContent.class).create(AUTHORITIES);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.openOrCreateDatabase(database, null);
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
        return true;
    }

    /** Where a URI's rows live: a table, the rows of it that the URI names, and what an insert adds. */
    private static final class Route {
        final String table;
        final List<String> where = new ArrayList<>();
        final List<String> args = new ArrayList<>();
        final ContentValues defaults = new ContentValues();

        Route(String table) {
            this.table = table;
        }

        Route is(String column, Object value) {
            where.add(column + "=?");
            args.add(String.valueOf(value));
            defaults.put(column, String.valueOf(value));
            return this;
        }

        Route id(List<String> segments, int index) {
            if (segments.size() > index) {
                where.add("_id=?");
                args.add(segments.get(index));
            }
            return this;
        }
    }

    private Route route(Uri uri) {
        List<String> s = uri.getPathSegments();
        String path = uri.getAuthority() + "/" + String.join("/", s);
        if (path.matches("media/\\w+/(audio|video|images)/media(/\\d+)?")) {
            int type = s.get(1).equals("images") ? 1 : s.get(1).equals("audio") ? 2 : 3;
            return new Route("files").is("volume", s.get(0)).is("media_type", type).id(s, 3);
        } else if (path.matches("media/\\w+/images/thumbnails(/\\d+)?")) {
            return new Route("thumbnails").id(s, 3);
        } else if (path.matches("media/\\w+/file(/\\d+)?")) {
            return new Route("files").is("volume", s.get(0)).id(s, 2);
        } else if (path.matches("media/\\w+/audio/albumart/\\d+")) {
            return new Route("album_art").is("album_id", s.get(3));
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private static String where(Route route, String selection) {
        List<String> parts = new ArrayList<>(route.where);
        if (selection != null && !selection.isEmpty()) {
            parts.add("(" + selection + ")");
        }
        return parts.isEmpty() ? null : String.join(" AND ", parts);
    }

    private static String[] args(Route route, String[] selectionArgs) {
        List<String> all = new ArrayList<>(route.args);
        if (selectionArgs != null) {
            all.addAll(Arrays.asList(selectionArgs));
        }
        return all.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Route route = route(uri);
        String where = where(route, selection);
        String sql = "SELECT " + (projection == null ? "*" : String.join(", ", projection)) + " FROM " + route.table
                + (where == null ? "" : " WHERE " + where) + (sortOrder == null ? "" : " ORDER BY " + sortOrder);
        return db.rawQuery(sql, args(route, selectionArgs));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Route route = route(uri);
        ContentValues row = new ContentValues(route.defaults);
        row.putAll(values);
        if (route.table.equals("files")) {
            describeFile(row);
        }
        long id = db.insert(route.table, null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    /** What the phone's media provider reads off a file it is given: its name, size, type, dates. */
    private static void describeFile(ContentValues row) {
        File file = new File(String.valueOf(row.getAsString("_data")));
        String name = file.getName();
        long now = System.currentTimeMillis() / 1000;
        String[] defaults = {"_display_name", name, "title", name.replaceFirst("\\.[^.]*$", ""),
                "_size", String.valueOf(file.length()), "mime_type", URLConnection.guessContentTypeFromName(name),
                "date_added", String.valueOf(now), "date_modified", String.valueOf(file.lastModified() / 1000)};
        for (int i = 0; i < defaults.length; i += 2) {
            if (row.get(defaults[i]) == null && defaults[i + 1] != null) {
                row.put(defaults[i], defaults[i + 1]);
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Route route = route(uri);
        return db.delete(route.table, where(route, selection), args(route, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Route route = route(uri);
        return db.update(route.table, values, where(route, selection), args(route, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String data = null;
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor.moveToFirst()) {
                data = cursor.getString(0);
            }
        }
        if (data == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        return ParcelFileDescriptor.open(new File(data), ParcelFileDescriptor.parseMode(mode));
    }
}
