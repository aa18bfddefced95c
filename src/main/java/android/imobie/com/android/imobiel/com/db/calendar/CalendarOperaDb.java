/*
 * Lists the device's calendars through the calendar provider and probes whether reading them
 * works. queryAll returns null without the read-calendar permission; otherwise it hands a
 * three-column cursor of id, display name and account name to CalendarData.cursorToCalendar.
 * CheckPermission repeats that query and judges access by whether the returned cursor carries a
 * data window. delete and insert do nothing and return false.
 */
package android.imobie.com.android.imobiel.com.db.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.CrossProcessCursorWrapper;
import android.database.Cursor;
import android.database.CursorWindow;
import android.imobie.com.android.imobiel.com.db.IOperaDb;
import android.imobie.com.anytransservice.MainApplication;
import android.imobie.com.bean.calendar.CalendarData;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;

import java.util.List;

public class CalendarOperaDb implements IOperaDb<CalendarData> {

    @Override
    public List<CalendarData> queryAll() {
        List<CalendarData> list = null;
        Context context = MainApplication.getContext();
        ContentResolver mContentResolver = MainApplication.getContext().getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        // Null, not an empty list, signals the missing permission.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
            return null;

        String[] proj = new String[]{
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.ACCOUNT_NAME
        };
        // Every calendar across all accounts is returned, unfiltered; these _id values are what
        // CalendarEventOperaDb writes into an event's CALENDAR_ID.
        Cursor cur = mContentResolver.query(uri, proj, null, null, null);
        list = CalendarData.cursorToCalendar(cur);
        return list;
    }

    @Override
    public boolean delete(String id) {
        return false;
    }

    @Override
    public boolean insert(CalendarData calendarData) {
        return false;
    }

    @Override
    public boolean CheckPermission() {
        boolean result = false;
        ContentResolver contentResolver = null;
        Cursor cursor = null;
        try {
            Context context = MainApplication.getContext();
            contentResolver = context.getContentResolver();
            String[] EVENT_PROJECTION = new String[]{
                    CalendarContract.Calendars._ID,
                    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                    CalendarContract.Calendars.ACCOUNT_NAME
            };
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
                return false;
            cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, EVENT_PROJECTION, null, null, null);

            if (cursor != null) {
                // The cast assumes the provider's cursor is a CrossProcessCursorWrapper; any other
                // cursor type throws ClassCastException, which the catch turns into false.
                CrossProcessCursorWrapper cursorWrapper = (CrossProcessCursorWrapper) cursor;
                CursorWindow mCursorWindow = cursorWrapper.getWindow();
                // A non-null window means rows were delivered across the process boundary, which
                // is taken as proof of working read access.
                if (mCursorWindow != null) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                // A null cursor counts as success, unlike a cursor that has no window.
                result = true;
            }
        } catch (Exception ex) {
            result = false;
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null)
                cursor.close();
        }
        return result;
    }
}
