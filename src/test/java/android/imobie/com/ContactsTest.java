/*
 * Drives the phone-side server through PhoneSession's command helpers to check the CONTACT,
 * CALLLOG, CALENDAR and BOOKMARK categories end to end. Each test seeds or imports rows, either by
 * a command or directly through resolver() into the Android providers. It then reads them back
 * with QUERY and compares the JSON fields. Answers come either as a list, where records carry flag
 * 1 and a closing END carries flag 0, or as a single status code text. Several tests end by
 * calling failProvider on an authority and checking the error code the server then returns.
 */
package android.imobie.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.imobie.com.android.imobiel.com.db.ContactOperaDb;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

import desktop.DesktopClient.Answer;

public class ContactsTest extends PhoneSession {
    /**
     * Import fixture in the server's contact JSON shape, where each field is an object, or an
     * array of objects, with value, an optional labletype and isdelete. Only the second phone
     * entry has isdelete false, and the query test expects just the first phone back, so entries
     * with isdelete false are not stored. nickname and websiteData are sent but never checked.
     */
    private static final String ANN = "{\"firstName\":{\"value\":\"Ann\",\"isdelete\":true},"
            + "\"lastName\":{\"value\":\"Lee\",\"isdelete\":true},"
            + "\"phoneData\":[{\"value\":\"+1 555 1234567\",\"labletype\":\"2\",\"isdelete\":true},"
            + "{\"value\":\"999\",\"labletype\":\"1\",\"isdelete\":false}],"
            + "\"emailData\":[{\"value\":\"ann@example.org\",\"labletype\":\"1\",\"isdelete\":true}],"
            + "\"companyName\":{\"value\":\"Acme\",\"isdelete\":true},\"companyJob\":{\"value\":\"Boss\",\"isdelete\":true},"
            + "\"nickname\":{\"value\":\"An\",\"isdelete\":true},\"note\":{\"value\":\"met at work\",\"isdelete\":true},"
            + "\"imData\":[{\"value\":\"ann.lee\",\"labletype\":\"1\",\"isdelete\":true}],"
            + "\"websiteData\":[{\"value\":\"example.org\",\"isdelete\":true}]}";

    /**
     * Runs QUERY and insists on exactly one contact: answer 0 is the record with flag 1 and answer
     * 1 is END with flag 0. Returns the record parsed as a JSON object, so callers fail at once if
     * a second contact slipped in.
     */
    private JsonObject onlyContact() throws Exception {
        List<Answer> answers = ask("CONTACT", "QUERY");
        assertEquals(2, answers.size());
        assertEquals(1, answers.get(0).flag);
        assertEquals("END", answers.get(1).text());
        assertEquals(0, answers.get(1).flag);
        return new Gson().fromJson(answers.get(0).text(), JsonObject.class);
    }

    @Test
    public void importedContactIsQueriedWithWhatWasMarked() throws Exception {
        // Starts from an empty store, where QUERY yields only the END text.
        assertEquals("END", text("CONTACT", "QUERY"));
        // Both an empty body and malformed JSON are refused with 0005, and onlyContact's
        // single-record check after the valid import confirms that neither left a row behind.
        assertEquals("0005", text("CONTACT", "IMPORT", "ADDCONTACT", ""));
        assertEquals("0005", text("CONTACT", "IMPORT", "ADDCONTACT", "{not json"));
        assertEquals("0000", text("CONTACT", "IMPORT", "ADDCONTACT", ANN));

        JsonObject ann = onlyContact();
        // displayname is never sent; the server builds it from firstName and lastName joined by a
        // space.
        assertEquals("Ann Lee", ann.getAsJsonObject("displayname").get("value").getAsString());
        JsonArray phones = ann.getAsJsonArray("phoneData");
        // One phone, not two: the 999 entry marked isdelete false was dropped.
        assertEquals(1, phones.size());
        assertEquals("+1 555 1234567", phones.get(0).getAsJsonObject().get("value").getAsString());
        assertEquals("ann@example.org", ann.getAsJsonArray("emailData").get(0).getAsJsonObject().get("value").getAsString());
        assertEquals("Acme", ann.getAsJsonObject("companyName").get("value").getAsString());
        assertEquals("Boss", ann.getAsJsonObject("companyJob").get("value").getAsString());
        assertEquals("met at work", ann.getAsJsonObject("note").get("value").getAsString());
        JsonObject im = ann.getAsJsonArray("imData").get(0).getAsJsonObject();
        assertEquals("ann.lee", im.get("value").getAsString());
        // labletype round-trips as a string.
        assertEquals("1", im.get("labletype").getAsString());
        // No photo row exists yet, so isImage is false.
        assertFalse(ann.get("isImage").getAsBoolean());

        // With the contacts provider made to fail, the same valid import that just succeeded also
        // ends in 0005.
        failProvider(ContactsContract.AUTHORITY, true);
        assertEquals("0005", text("CONTACT", "IMPORT", "ADDCONTACT", ANN));
    }

    @Test
    public void contactsStopStreamingWhenTheDesktopLeaves() throws Exception {
        // Each note is 15,000 characters (5 × 3000), and 500 contacts make about 7.5 million, so
        // the QUERY answer is still being written when sendAndLeave drops the connection.
        String longNote = "note ".repeat(3000);
        for (int i = 0; i < 500; i++) {
            ContentValues raw = new ContentValues();
            raw.put(ContactsContract.RawContacts.ACCOUNT_NAME, "me");
            ContentValues note = new ContentValues();
            // The raw contact's id is the last path segment of the inserted URI, and the Note data
            // row is attached to it.
            note.put(ContactsContract.Data.RAW_CONTACT_ID, resolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw).getLastPathSegment());
            note.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
            note.put(ContactsContract.CommonDataKinds.Note.NOTE, longNote);
            resolver().insert(ContactsContract.Data.CONTENT_URI, note);
        }
        sendAndLeave("CONTACT", "QUERY");
        // Passes only if leaves reports that ContactOperaDb.WriteContactToSocket was left once the
        // desktop went away, rather than streaming on.
        assertTrue(leaves(ContactOperaDb.class, "WriteContactToSocket"));
    }

    @Test
    public void thumbnailIsThePhotoAndDeleteRemovesTheContact() throws Exception {
        text("CONTACT", "IMPORT", "ADDCONTACT", ANN);
        // The id from QUERY is reused below as RAW_CONTACT_ID, so the test relies on the two ids
        // matching for a freshly imported contact.
        String id = onlyContact().get("id").getAsString();
        // Before any photo row is attached, THUMBNAIL answers 0003.
        assertEquals("0003", text("CONTACT", "THUMBNAIL", "contactID", id));
        ContentValues photo = new ContentValues();
        photo.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        photo.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        photo.put(ContactsContract.CommonDataKinds.Photo.PHOTO, png(8, 8));
        resolver().insert(ContactsContract.Data.CONTENT_URI, photo);
        // Inserting the Photo data row alone flips isImage to true.
        assertTrue(onlyContact().get("isImage").getAsBoolean());
        // The thumbnail answer's data is byte for byte the stored 8×8 PNG, not a re-encoding.
        assertArrayEquals(png(8, 8), ask("CONTACT", "THUMBNAIL", "contactID", id).get(0).data);

        assertEquals("deleteSuccess", text("CONTACT", "DELETE", "contactID", id));
        // A second delete of the same id reports deleteFailed, and the store is empty again.
        assertEquals("deleteFailed", text("CONTACT", "DELETE", "contactID", id));
        assertEquals("END", text("CONTACT", "QUERY"));
    }

    @Test
    public void callLogImportQueryAndDelete() throws Exception {
        // An empty call log answers 0003 rather than an empty array.
        assertEquals("0003", text("CALLLOG", "QUERY"));
        // Ann is imported first so the call can be matched to her. The call's number differs from
        // hers in its prefix but shares the digits 1234567, and cachedname is still expected to be
        // Ann Lee, so the lookup must not need an exact number match.
        text("CONTACT", "IMPORT", "ADDCONTACT", ANN);
        assertEquals("0000", text("CALLLOG", "IMPORT", "number", "+86 1234567", "duration", "30",
                "date", "1700000000000", "type", "1"));
        // QUERY answers a JSON array of calls, and the only one is taken.
        JsonObject call = new Gson().fromJson(text("CALLLOG", "QUERY"), JsonArray.class).get(0).getAsJsonObject();
        assertEquals("Ann Lee", call.get("cachedname").getAsString());
        assertEquals(30, call.get("duration").getAsInt());
        // An unknown callId answers 0013, while the real id answers 0000 and empties the log.
        assertEquals("0013", text("CALLLOG", "DELETE", "callId", "999"));
        assertEquals("0000", text("CALLLOG", "DELETE", "callId", call.get("id").getAsString()));
        assertEquals("0003", text("CALLLOG", "QUERY"));

        // With the call-log provider failing, IMPORT answers 0014.
        failProvider(CallLog.AUTHORITY, false);
        assertEquals("0014", text("CALLLOG", "IMPORT", "number", "555", "duration", "1", "date", "1", "type", "1"));
    }

    @Test
    public void calendarEventGoesIntoThePhonesCalendar() throws Exception {
        // The tableName parameter picks between the calendars table and the events table; each
        // answers 0003 while empty.
        assertEquals("0003", text("CALENDAR", "QUERY", "tableName", "calendar"));
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        // The new calendar's id comes from the inserted URI and is passed as calendarid, so the
        // event lands in that calendar.
        String calendarId = resolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar).getLastPathSegment();
        assertEquals("Work", new Gson().fromJson(text("CALENDAR", "QUERY", "tableName", "calendar"), JsonArray.class)
                .get(0).getAsJsonObject().get("displayName").getAsString());

        assertEquals("0003", text("CALENDAR", "QUERY", "tableName", "event"));
        assertEquals("0000", text("CALENDAR", "IMPORT", "dtstart", "1000", "dtend", "2000", "title", "Meet",
                "description", "Talk", "calendarid", calendarId));
        JsonObject event = new Gson().fromJson(text("CALENDAR", "QUERY", "tableName", "event"), JsonArray.class)
                .get(0).getAsJsonObject();
        assertEquals("Meet", event.get("title").getAsString());
        // calendarId comes back as the same id text, and dtend keeps its value of 2000.
        assertEquals(calendarId, event.get("calendarId").getAsString());
        assertEquals(2000, event.get("dtend").getAsLong());
    }

    @Test
    public void bookmarksAreTheBrowsersBookmarkedRows() throws Exception {
        assertEquals("0003", text("BOOKMARK", "QUERY"));
        // Two rows go into the browser provider, one with bookmark 0 and one with bookmark 1.
        for (int bookmark = 0; bookmark < 2; bookmark++) {
            ContentValues row = new ContentValues();
            row.put("title", "Page " + bookmark);
            row.put("url", "http://example.org/" + bookmark);
            row.put("bookmark", bookmark);
            resolver().insert(Uri.parse("content://browser/bookmarks"), row);
        }
        JsonArray bookmarks = new Gson().fromJson(text("BOOKMARK", "QUERY"), JsonArray.class);
        // Only the row with bookmark 1 is listed.
        assertEquals(1, bookmarks.size());
        assertEquals("http://example.org/1", bookmarks.get(0).getAsJsonObject().get("url").getAsString());

        // A failing browser provider turns QUERY into 0009.
        failProvider("browser", false);
        assertEquals("0009", text("BOOKMARK", "QUERY"));
    }
}
