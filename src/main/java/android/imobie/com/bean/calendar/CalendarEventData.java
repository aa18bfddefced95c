/*
 * Carries one calendar event between the calendar provider and the desktop program.
 * cursorToCalendarEvent turns each cursor row into a bean by column name and closes the cursor.
 * The setters let other code build an event by hand, with calendarId naming the calendar the event
 * belongs to.
 */
package android.imobie.com.bean.calendar;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * One calendar event; dtstart and dtend are in milliseconds.
 */
public class CalendarEventData {

    private String id;
    /**
     * Id of the owning calendar, read as text from calendar_id.
     */
    private String calendarId;
    private String title;
    private String description;
    private long dtstart;
    /**
     * An event from 09:00 to 10:00 has a dtend 3600000 greater than its dtstart.
     */
    private long dtend;
    /**
     * eventLocation has no accessor; only cursorToCalendarEvent fills it.
     */
    private String eventLocation;

    public String getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getDtstart() {
        return dtstart;
    }

    public void setDtstart(long dtstart) {
        this.dtstart = dtstart;
    }

    public long getDtend() {
        return dtend;
    }

    public void setDtend(long dtend) {
        this.dtend = dtend;
    }

    /**
     * Reads the rows that CalendarEventOperaDb queries. Returns null for a null cursor, and closes the cursor.
     */
    public static List<CalendarEventData> cursorToCalendarEvent(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        List<CalendarEventData> list = new ArrayList<CalendarEventData>();
        // An empty cursor yields an empty list; otherwise each row becomes a fresh bean, in cursor
        // order.
        if (cursor.moveToFirst()) {
            do {
                CalendarEventData data = new CalendarEventData();
                data.id = cursor.getString(cursor.getColumnIndex("_id"));
                data.calendarId = cursor.getString(cursor.getColumnIndex("calendar_id"));
                data.title = cursor.getString(cursor.getColumnIndex("title"));
                data.description = cursor.getString(cursor.getColumnIndex("description"));
                data.dtstart = cursor.getLong(cursor.getColumnIndex("dtstart"));
                data.dtend = cursor.getLong(cursor.getColumnIndex("dtend"));
                data.eventLocation = cursor.getString(cursor.getColumnIndex("eventLocation"));
                list.add(data);
            } while (cursor.moveToNext());
        }
        // The cursor is closed here, so callers must not read from it afterwards.
        cursor.close();
        return list;
    }
}
