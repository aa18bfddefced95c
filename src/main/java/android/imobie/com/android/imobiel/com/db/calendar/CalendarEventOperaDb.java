/*
 * Reads and writes calendar events through the system calendar provider, using the
 * application-wide context from MainApplication, which must have finished onCreate before any
 * method here runs. Each working method first checks the read-calendar runtime permission and
 * returns null or false when it is not granted. queryAll projects seven event columns and hands
 * the cursor to CalendarEventData.cursorToCalendarEvent. insert copies one CalendarEventData into
 * ContentValues. CheckPermission proves write access by inserting a throwaway event into the first
 * calendar found and deleting it again. delete does no work and returns false.
 */
package android.imobie.com.android.imobiel.com.db.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.imobie.com.android.imobiel.com.db.IOperaDb;
import android.imobie.com.anytransservice.MainApplication;
import android.imobie.com.bean.calendar.CalendarEventData;
import android.imobie.com.util.LogMessagerUtil;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;

import java.util.Calendar;
import java.util.List;

public class CalendarEventOperaDb implements IOperaDb<CalendarEventData> {

    /**
     * Log tag is the fully qualified class name, used by insert's log lines.
     */
    private static final String TAG = CalendarEventOperaDb.class.getName();

    @Override
    public List<CalendarEventData> queryAll() {

        // Stays null when the permission is missing, so callers must read null as no access rather
        // than as no events.
        List<CalendarEventData> list = null;
        Context context = MainApplication.getContext();
        ContentResolver mContentResolver = context.getContentResolver();
        Uri uri = CalendarContract.Events.CONTENT_URI;

        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED)  //有权限的话
        {
            // The columns listed here are all that cursorToCalendarEvent can read; a new field in
            // CalendarEventData needs a matching column.
            String[] proj = new String[]{
                    CalendarContract.Events._ID,
                    CalendarContract.Events.CALENDAR_ID,
                    CalendarContract.Events.TITLE,
                    CalendarContract.Events.DESCRIPTION,
                    CalendarContract.Events.DTSTART,
                    CalendarContract.Events.DTEND,
                    CalendarContract.Events.EVENT_LOCATION
            };
            // No selection or sort order, so every event from every calendar comes back in
            // provider order.
            Cursor cur = mContentResolver.query(uri, proj, null, null, null);
            list = CalendarEventData.cursorToCalendarEvent(cur);
        }
        return list;
    }

    @Override
    public boolean delete(String id) {
        return false;
    }

    @Override
    public boolean insert(CalendarEventData calendarData) {

        boolean result = false;
        Context context = MainApplication.getContext();
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
            return false;

        // The calendar id arrives as a string and is written as is into CALENDAR_ID, which selects
        // the calendar that receives the event.
        String calendarID = calendarData.getCalendarId();
        LogMessagerUtil.WirteLog(TAG, "Insert Event, Calendar ID:" + calendarID);
        //插入事件
        ContentValues values = new ContentValues();
        // Start and end are copied straight from the bean; the provider reads DTSTART and DTEND as
        // epoch milliseconds.
        values.put(CalendarContract.Events.DTSTART, calendarData.getDtstart());
        values.put(CalendarContract.Events.DTEND, calendarData.getDtend());
        values.put(CalendarContract.Events.TITLE, calendarData.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, calendarData.getDescription());
        values.put(CalendarContract.Events.CALENDAR_ID, calendarID); //这个是插入到那个账户中
        // The provider requires an event time zone, and this fixed zone is written whatever the
        // device's own zone is.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "America/Los_Angeles");
        try {
            Context mContext = MainApplication.getContext();
            ContentResolver resolver = mContext.getContentResolver();
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            // A null Uri means the provider refused the row; any non-null Uri counts as success
            // without its id being checked.
            if (uri != null)
                result = true;

        } catch (Exception ex) {
            // Provider errors, such as a SecurityException or an unknown calendar id, end here and
            // are logged, not rethrown.
            result = false;
            LogMessagerUtil.WirteLog(TAG, ex.toString());
        }
        return result;
    }

    @Override
    public boolean CheckPermission() {
        boolean result = false;
        Context context = MainApplication.getContext();
        try {
            // Without read permission the probe below is skipped.
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
            ContentResolver contentResolver = MainApplication.getContext().getContentResolver();
            String[] CALENDER = new String[]{"_id"};
            // Stays 0 when no calendar row exists, and the insert below then targets calendar id
            // 0.
            int mCalId = 0;
            Cursor cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, CALENDER, null, null, null);
            if (cursor != null) {
                // Only the first calendar row is used; any later rows are ignored.
                if (cursor.moveToFirst()) {
                    mCalId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                }
                cursor.close();
            }

            // Calendar months are zero-based, so 5 - 1 selects the fifth month; the probe event
            // runs from 09:03 to 16:30 on one fixed past day in the device's default zone.
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(2017, 5 - 1, 1, 9, 3);
            long startMillis = mCalendar.getTimeInMillis();
            mCalendar.set(2017, 5 - 1, 1, 16, 30);
            long endMillis = mCalendar.getTimeInMillis();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.TITLE, "iMobie Calendar"); //标题
            values.put(CalendarContract.Events.DESCRIPTION, "iMobie Calendar");
            values.put(CalendarContract.Events.CALENDAR_ID, mCalId); //这个是插入到那个账户中
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "America/Los_Angeles");
            values.put(CalendarContract.Events.DTSTART, startMillis);
            values.put(CalendarContract.Events.DTEND, endMillis);
            // Inserting needs write access, so a successful insert is what proves the permission
            // here.
            Uri newEvent = contentResolver.insert(CalendarContract.Events.CONTENT_URI, values);
            if (newEvent == null)
                return false;
            // parseId reads the trailing numeric segment of the returned Uri; a positive id means
            // a real row was created.
            long newID = ContentUris.parseId(newEvent);
            if (newID > 0) {
                result = true;
                // The probe event is removed at once so the user's calendar is left as it was.
                contentResolver.delete(newEvent, null, null);
            } else {
                result = false;
            }
        } catch (Exception ex) {
            // Any exception, including a denied write, makes the probe report false.
            result = false;
        }

        return result;
    }
}
