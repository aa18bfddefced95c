package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Stand-in for the phone's content providers (Robolectric has none): one SQLite file serves the
 * URIs that the app calls. Rows come only from what the app inserts or what a person puts in the
 * file with sqlite3. A projection goes into the SELECT as it is given, as the phone's providers
 * do; opening a row's URI opens the file its _data names.
 */
public class PhoneContent extends ContentProvider {
    static final String[] AUTHORITIES = {"media", "com.android.contacts", "call_log", "com.android.calendar",
            "browser", "sms", "mms", "mms-sms"};
    private static final String MIME = "vnd.android.cursor.item/";
    private static final String[] SMS_BOXES = {"", "inbox", "sent", "draft", "outbox", "failed", "queued"};

    /**
     * Each raw contact gets a contact of its own, so two raw contacts of one person stay apart,
     * whereas Android's aggregator may join them. A name row without data1 takes only data2 and
     * data3 for its name, whereas Android also joins the prefix, middle name and suffix. Deleting
     * a message leaves its thread's count, snippet and date as they were, whereas Android's
     * telephony provider recomputes them.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " _display_name TEXT, title TEXT, _size INTEGER, mime_type TEXT, media_type INTEGER DEFAULT 0,"
                    + " volume TEXT DEFAULT 'external', date_added INTEGER, date_modified INTEGER, artist TEXT,"
                    + " album TEXT, album_id INTEGER, duration INTEGER, is_music INTEGER, is_ringtone INTEGER DEFAULT 0,"
                    + " width INTEGER, height INTEGER, category TEXT, tags TEXT, isprivate INTEGER, bookmark INTEGER)",
            "CREATE TABLE IF NOT EXISTS thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " image_id INTEGER, kind INTEGER, width INTEGER, height INTEGER)",
            "CREATE TABLE IF NOT EXISTS albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT)",
            "CREATE TABLE IF NOT EXISTS album_art (album_id INTEGER PRIMARY KEY, _data TEXT)",
            // Contacts: a raw contact makes its contact, whose name is its name row's.
            "CREATE TABLE IF NOT EXISTS raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                    + " account_name TEXT, account_type TEXT, deleted INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS contacts (_id INTEGER PRIMARY KEY, name_raw_contact_id INTEGER, display_name TEXT)",
            "CREATE TABLE IF NOT EXISTS data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                    + " contact_id INTEGER, mimetype TEXT, is_primary INTEGER DEFAULT 0, data1 TEXT, data2 TEXT,"
                    + " data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT,"
                    + " data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB)",
            "CREATE VIEW IF NOT EXISTS view_data AS SELECT data.*, contacts.display_name AS display_name,"
                    + " contacts.name_raw_contact_id AS name_raw_contact_id FROM data"
                    + " LEFT JOIN contacts ON contacts._id = data.contact_id",
            "CREATE TRIGGER IF NOT EXISTS raw_contact_added AFTER INSERT ON raw_contacts BEGIN"
                    + " INSERT INTO contacts (_id, name_raw_contact_id) VALUES (new._id, new._id);"
                    + " UPDATE raw_contacts SET contact_id = new._id WHERE _id = new._id; END",
            "CREATE TRIGGER IF NOT EXISTS raw_contact_deleted AFTER DELETE ON raw_contacts BEGIN"
                    + " DELETE FROM contacts WHERE _id = old.contact_id; END",
            "CREATE TRIGGER IF NOT EXISTS data_added AFTER INSERT ON data BEGIN UPDATE data SET contact_id ="
                    + " (SELECT contact_id FROM raw_contacts WHERE _id = new.raw_contact_id) WHERE _id = new._id; END",
            "CREATE TRIGGER IF NOT EXISTS name_added AFTER INSERT ON data WHEN new.mimetype = '" + MIME + "name'"
                    + " BEGIN UPDATE contacts SET display_name = COALESCE(new.data1, TRIM(COALESCE(new.data2, '')"
                    + " || ' ' || COALESCE(new.data3, ''))) WHERE name_raw_contact_id = new.raw_contact_id; END",
            "CREATE TABLE IF NOT EXISTS calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                    + " duration INTEGER, type INTEGER, name TEXT, new INTEGER DEFAULT 1)",
            "CREATE TABLE IF NOT EXISTS calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " calendar_displayName TEXT, account_name TEXT, account_type TEXT)",
            "CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER,"
                    + " title TEXT, description TEXT, dtstart INTEGER, dtend INTEGER, eventLocation TEXT, eventTimezone TEXT)",
            "CREATE TABLE IF NOT EXISTS bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT,"
                    + " bookmark INTEGER DEFAULT 1, created INTEGER)",
            // Messages: each message counts in its thread and gives it its snippet and date.
            "CREATE TABLE IF NOT EXISTS canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)",
            "CREATE TABLE IF NOT EXISTS threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0,"
                    + " message_count INTEGER DEFAULT 0, recipient_ids TEXT, snippet TEXT, snippet_cs INTEGER DEFAULT 0,"
                    + " read INTEGER DEFAULT 1, type INTEGER DEFAULT 0, error INTEGER DEFAULT 0,"
                    + " has_attachment INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                    + " date INTEGER, read INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER, body TEXT,"
                    + " protocol INTEGER)",
            "CREATE TABLE IF NOT EXISTS pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER,"
                    + " msg_box INTEGER, read INTEGER DEFAULT 0, m_id TEXT, sub TEXT, sub_cs INTEGER, ct_t TEXT,"
                    + " m_cls TEXT, m_type INTEGER, v INTEGER, m_size INTEGER, pri INTEGER, tr_id TEXT)",
            "CREATE TABLE IF NOT EXISTS addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, address TEXT,"
                    + " type INTEGER, charset INTEGER)",
            "CREATE TABLE IF NOT EXISTS part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq INTEGER,"
                    + " ct TEXT, name TEXT, chset INTEGER, cid TEXT, cl TEXT, text TEXT, _data TEXT)",
            "CREATE TRIGGER IF NOT EXISTS sms_added AFTER INSERT ON sms BEGIN UPDATE threads SET"
                    + " message_count = message_count + 1, snippet = new.body, date = new.date WHERE _id = new.thread_id; END",
            "CREATE TRIGGER IF NOT EXISTS pdu_added AFTER INSERT ON pdu BEGIN UPDATE threads SET"
                    + " message_count = message_count + 1, snippet = new.sub, date = new.date * 1000,"
                    + " has_attachment = 1 WHERE _id = new.thread_id; END",
    };

    private static File database;
    private SQLiteDatabase db;

    /** Registers the stand-in for its authorities, its data kept in the given SQLite file. */
    public static void install(File file) {
        database = file;
        PhoneContent provider = Robolectric.buildContentProvider(PhoneContent.class).create(String.join(";", AUTHORITIES)).get();
        for (String authority : AUTHORITIES) {
            ShadowContentResolver.registerProviderInternal(authority, provider);
        }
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
        String read;
        final List<String> where = new ArrayList<>();
        final List<String> args = new ArrayList<>();
        final ContentValues defaults = new ContentValues();

        Route(String table) {
            this.table = table;
            this.read = table;
        }

        Route reading(String view) {
            read = view;
            return this;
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
        String path = uri.getAuthority() + (s.isEmpty() ? "" : "/" + String.join("/", s));
        if (path.matches("media/\\w+/(audio|video|images)/media(/\\d+)?")) {
            int type = s.get(1).equals("images") ? 1 : s.get(1).equals("audio") ? 2 : 3;
            return new Route("files").is("volume", s.get(0)).is("media_type", type).id(s, 3);
        } else if (path.matches("media/\\w+/images/thumbnails(/\\d+)?")) {
            return new Route("thumbnails").id(s, 3);
        } else if (path.matches("media/\\w+/file(/\\d+)?")) {
            return new Route("files").is("volume", s.get(0)).id(s, 2);
        } else if (path.matches("media/\\w+/audio/albumart/\\d+")) {
            return new Route("album_art").is("album_id", s.get(3));
        } else if (path.matches("com.android.contacts/(raw_contacts|contacts)(/\\d+)?")) {
            return new Route(s.get(0)).id(s, 1);
        } else if (path.matches("com.android.contacts/data(/\\d+)?")) {
            return new Route("data").reading("view_data").id(s, 1);
        } else if (path.matches("com.android.contacts/data/(phones|emails|postals)")) {
            String kind = s.get(1).equals("phones") ? "phone_v2" : s.get(1).equals("emails") ? "email_v2" : "postal-address_v2";
            return new Route("data").reading("view_data").is("mimetype", MIME + kind);
        } else if (path.matches("com.android.contacts/contacts/\\d+/photo")) {
            return new Route("data").reading("view_data").is("contact_id", s.get(1)).is("mimetype", MIME + "photo");
        } else if (path.matches("(call_log/calls|com.android.calendar/(calendars|events)|browser/bookmarks)(/\\d+)?")) {
            return new Route(s.get(0)).id(s, 1);
        } else if (path.matches("sms(/\\d+)?")) {
            return new Route("sms").id(s, 0);
        } else if (path.matches("sms/\\w+(/\\d+)?")) {
            // A box name that is not in SMS_BOXES, such as conversations, filters on type -1 and
            // finds nothing, whereas Android's SMS provider lists the threads for
            // sms/conversations.
            return new Route("sms").is("type", Arrays.asList(SMS_BOXES).indexOf(s.get(0))).id(s, 1);
        } else if (path.matches("mms(/\\d+)?")) {
            return new Route("pdu").id(s, 0);
        } else if (path.matches("mms/(inbox|sent|draft|outbox|failed)(/\\d+)?")) {
            return new Route("pdu").is("msg_box", Arrays.asList(SMS_BOXES).indexOf(s.get(0))).id(s, 1);
        } else if (path.matches("mms/\\d+/addr(/\\d+)?")) {
            return new Route("addr").is("msg_id", s.get(0)).id(s, 2);
        } else if (path.matches("mms/\\d+/part(/\\d+)?")) {
            return new Route("part").is("mid", s.get(0)).id(s, 2);
        } else if (path.matches("mms/part(/\\d+)?")) {
            return new Route("part").id(s, 1);
        } else if (path.equals("mms-sms/canonical-addresses")) {
            return new Route("canonical_addresses");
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

    /**
     * The rows are handed over as the phone's providers hand them to another process: copied, so
     * that a column name that two joined tables share finds the first of them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if ("mms-sms".equals(uri.getAuthority()) && "threadID".equals(uri.getLastPathSegment())) {
            return threadId(uri.getQueryParameters("recipient"));
        }
        Route route = route(uri);
        String where = where(route, selection);
        String sql = "SELECT " + (projection == null ? "*" : String.join(", ", projection)) + " FROM " + route.read
                + (where == null ? "" : " WHERE " + where) + (sortOrder == null ? "" : " ORDER BY " + sortOrder);
        try (Cursor rows = db.rawQuery(sql, args(route, selectionArgs))) {
            MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
            while (rows.moveToNext()) {
                Object[] row = new Object[rows.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    int type = rows.getType(i);
                    row[i] = type == Cursor.FIELD_TYPE_BLOB ? rows.getBlob(i) : type == Cursor.FIELD_TYPE_INTEGER
                            ? (Object) rows.getLong(i) : type == Cursor.FIELD_TYPE_NULL ? null : rows.getString(i);
                }
                copy.addRow(row);
            }
            return copy;
        }
    }

    /** The thread of a set of recipients, made with their canonical addresses when there is none. */
    private Cursor threadId(List<String> recipients) {
        List<String> ids = new ArrayList<>();
        for (String address : recipients) {
            // Addresses match only as exact strings and keep the order they are given in, so
            // reordered recipients or a number written differently make a new thread. Android
            // compares phone numbers loosely and sorts the ids.
            ids.add(String.valueOf(idOf("canonical_addresses", "address", address, new ContentValues())));
        }
        ContentValues thread = new ContentValues();
        thread.put("type", recipients.size() > 1 ? 1 : 0);
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        cursor.addRow(new Object[]{idOf("threads", "recipient_ids", String.join(" ", ids), thread)});
        return cursor;
    }

    private long idOf(String table, String column, String value, ContentValues row) {
        try (Cursor found = db.query(table, new String[]{"_id"}, column + "=?", new String[]{value}, null, null, null)) {
            if (found.moveToFirst()) {
                return found.getLong(0);
            }
        }
        row.put(column, value);
        return db.insert(table, null, row);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // An sms row inserted without thread_id keeps none, so the trigger counts it in no thread,
        // whereas Android's SMS provider finds or makes the thread of its address.
        Route route = route(uri);
        ContentValues row = new ContentValues(route.defaults);
        row.putAll(values);
        if (route.table.equals("files")) {
            describeFile(row);
        }
        long id = db.insert(route.table, "_id", row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    /**
     * What the phone's media provider reads off a file it is given: its name, size, type, dates,
     * an image's width and height, and the id of its album, the same for each file of one album.
     */
    private void describeFile(ContentValues row) {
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
        if (String.valueOf(row.getAsString("mime_type")).startsWith("image/") && row.get("width") == null) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            row.put("width", bounds.outWidth);
            row.put("height", bounds.outHeight);
        }
        if (row.getAsString("album") != null && row.get("album_id") == null) {
            row.put("album_id", idOf("albums", "album", row.getAsString("album"), new ContentValues()));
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
        // This always gives null, whereas Android's providers give each URI's MIME type, such as a
        // directory or item type for contacts.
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
        if (data == null && mode.contains("w")) {
            File parts = new File(database.getParentFile(), "parts");
            parts.mkdirs();
            data = new File(parts, uri.getLastPathSegment()).getPath();
            ContentValues row = new ContentValues();
            row.put("_data", data);
            update(uri, row, null, null);
        }
        if (data == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        return ParcelFileDescriptor.open(new File(data), ParcelFileDescriptor.parseMode(mode));
    }
}
