/*
 * Reads, adds and removes call-log entries through the CallLog content provider, and probes
 * whether call-log access works. Every method first checks READ_CALL_LOG with ActivityCompat, logs
 * through LogMessagerUtil when it is missing and returns its failure value without touching the
 * provider. queryAll turns each call row into a CallsData and fills in a missing cached name by
 * searching contacts on the number's last seven digits, reusing earlier results kept in a list and
 * a map local to that call. CheckWritePermission inserts a fixed probe row and returns its id, and
 * CheckDeletePermission removes a row by such an id. The class keeps no state between calls.
 */
package android.imobie.com.android.imobiel.com.db;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.CrossProcessCursorWrapper;
import android.database.Cursor;
import android.database.CursorWindow;
import android.imobie.com.anytransservice.MainApplication;
import android.imobie.com.bean.CallsData;
import android.imobie.com.util.LogMessagerUtil;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CallOperaDb implements IOperaDb<CallsData> {

    private final static String TAG = CallOperaDb.class.getName();

    /**
     * Returns null when the permission is missing or the provider gives no cursor, an empty list
     * when there are no rows, and otherwise one CallsData per row in cursor order.
     */
    @Override
    public List<CallsData> queryAll() {
        List<CallsData> CallInfos = null;
        // Holds the last-seven-digit suffixes already seen. A suffix is looked up in contacts at
        // most once per call; later rows with the same suffix and no cached name take the name
        // found for it then, or the name an earlier row had cached.
        ArrayList<String> phoneNumbers = new ArrayList<String>();
        HashMap<String, String> names = new HashMap<String, String>();
        Context context = MainApplication.getContext();
        ContentResolver cr = context.getContentResolver();
        final String[] projection = new String[]{"_id", CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME, CallLog.Calls.DURATION};
        Uri contatctData = CallLog.Calls.CONTENT_URI;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED) {
            LogMessagerUtil.WirteLog(TAG,"Query CallLogs no permission!");
        } else {
            // No selection or sort order is passed, so every call-log row is read in the
            // provider's default order.
            Cursor c = cr.query(contatctData, projection, null, null, null);
            if (c != null) {
                // The list exists before the loop, so an exception partway through still returns
                // the rows built up to that point.
                CallInfos = new ArrayList<CallsData>();

                try {
                    if (c.moveToFirst()) {
                        do {
                            CallsData callList = new CallsData();
                            String _id = c.getString(c.getColumnIndex("_id"));
                            long date = c.getLong(c.getColumnIndex(CallLog.Calls.DATE));
                            String phoneNumber = c.getString(c.getColumnIndex(CallLog.Calls.NUMBER));
                            int callType = c.getInt(c.getColumnIndex(CallLog.Calls.TYPE));
                            int duration = c.getInt(c.getColumnIndex(CallLog.Calls.DURATION));

                            String cachedName = c.getString(c.getColumnIndex(CallLog.Calls.CACHED_NAME));
                            // Rows without a cached name get "" first, so a number with no contact
                            // match yields an empty name and never null.
                            if (cachedName == null) {
                                cachedName = "";
                                String phonenNum = "";
                                // Only the last seven digits are matched, so "5551234567" becomes
                                // "1234567", while a number of seven or fewer characters such as
                                // "12345" is used whole.
                                if (phoneNumber.length() > 7) {
                                    phonenNum = phoneNumber.substring(phoneNumber.length() - 7, phoneNumber.length());
                                } else {
                                    phonenNum = phoneNumber;
                                }
                                // getContactName adds the suffix to the list itself, and the
                                // result, "" when no contact matched, goes into the map so later
                                // rows reuse it.
                                if (!phoneNumbers.contains(phonenNum)) {
                                    String retName = getContactName(context, phonenNum, phoneNumbers);
                                    if (retName != null)
                                        cachedName = retName;
                                    names.put(phonenNum, cachedName);
                                } else if (names.containsKey(phonenNum)) {
                                    cachedName = names.get(phonenNum);
                                }
                            } else {
                                String phonenNum = "";
                                if (phoneNumber.length() > 7) {
                                    phonenNum = phoneNumber.substring(phoneNumber.length() - 7, phoneNumber.length());
                                } else {
                                    phonenNum = phoneNumber;
                                }
                                // A row that already has a cached name still records its suffix
                                // and name, so a later row with the same suffix and no cached name
                                // takes this name instead of querying contacts; a later cached row
                                // overwrites the map entry.
                                phoneNumbers.add(phonenNum);
                                names.put(phonenNum, cachedName);
                            }

                            callList.setId(_id);
                            callList.setDate(date);
                            callList.setNumber(phoneNumber);
                            callList.setType(callType);
                            callList.setCachedname(cachedName);
                            callList.setDuration(duration);
                            CallInfos.add(callList);

                        } while (c.moveToNext());
                    }
                } catch (Exception ex) {
                    // A null number makes length() throw, which lands here and ends the walk with
                    // only the rows read so far.
                    LogMessagerUtil.WirteLog(TAG,"Query call logs exception:"+ex.getMessage());
                }
                finally{
                    // The cursor is closed whether the loop finishes or throws.
                    if(c != null)
                        c.close();
                }
            }
        }
        return CallInfos;
    }

    //获取联系人名
    public static String getContactName(Context context,String phoneNumber,ArrayList<String> phoneNumbers) {
        // Records the suffix in the shared list before querying, so the suffix counts as looked up
        // even when no contact matches; returns the first matching display name, or null when
        // nothing matches or the cursor is null.
        String columns[] = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        // Spaces are removed from the stored number before the LIKE test, and the argument is "%"
        // plus the suffix, so a stored "555 123 4567" matches the suffix "1234567" as an ending.
        String selection = "REPLACE(data1, \" \",\"\") like ?";
        String name = null;
        phoneNumbers.add(phoneNumber);
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, selection, new String[]{"%" + phoneNumber}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            }
            cursor.close();
        }
        return name;
    }

    @Override
    public boolean delete(String id) {
        boolean ret = false;

        Context context = MainApplication.getContext();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED) {
            LogMessagerUtil.WirteLog(TAG,"Delete CallLogs no permission!");
        }else {
             ContentResolver resolver = context.getContentResolver();
            int rel = 0;
            try {
                // The id is concatenated into a string, so a null id becomes "null" and matches no
                // row; a delete that throws is logged and leaves the count at 0, giving false.
                rel = resolver.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?", new String[]{"" + id});
            }catch(Exception e){
                LogMessagerUtil.WirteLog(TAG, e.getMessage());
            }
            if (rel > 0) {
                ret = true;
            }
        }

        return ret;
    }

    @Override
    public boolean insert(CallsData callsData) {
        boolean ret = false;
        Context context = MainApplication.getContext();
        ContentResolver resolver = context.getContentResolver();
        // Only number, duration, date and type are written; the CallsData id and cached name are
        // not copied into the new row.
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, callsData.getNumber());
        values.put(CallLog.Calls.DURATION, callsData.getDuration());
        values.put(CallLog.Calls.DATE, callsData.getDate());
        values.put(CallLog.Calls.TYPE, callsData.getType());
        // True only when the permission is held and the insert went through. An insert that throws
        // is logged and gives false.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED) {
            LogMessagerUtil.WirteLog(TAG,"Insert CallLogs no permission!");
        } else {
            try {
                resolver.insert(CallLog.Calls.CONTENT_URI, values);
                ret = true;
            } catch (Exception ex) {
                LogMessagerUtil.WirteLog(TAG,ex.getMessage());
            }
            values.clear();
        }
        return ret;
    }

    @Override
    public boolean CheckPermission() {
        // Starts true and turns false only on a missing permission, a null cursor window or an
        // exception, so a null cursor from the query still reports true.
        boolean ret = true;
        Cursor c = null;
        try {
            Context context = MainApplication.getContext();
            ContentResolver cr = context.getContentResolver();
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
                    != PackageManager.PERMISSION_GRANTED) {
                LogMessagerUtil.WirteLog(TAG,"Query CallLogs no permission!");
                ret = false;
            } else {
                final String[] projection = new String[]{"_id", CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME, CallLog.Calls.DURATION};
                Uri contatctData = CallLog.Calls.CONTENT_URI;
                c = cr.query(contatctData, projection, null, null, null);
                if (c != null) {
                    // A cursor that is not a CrossProcessCursorWrapper throws ClassCastException
                    // here, which the catch reports as no access.
                    CrossProcessCursorWrapper ac = (CrossProcessCursorWrapper) c;
                    CursorWindow cw = ac.getWindow();

                    if(cw == null) {
                        ret = false;
                    }
                }
            }
        } catch (Exception e) {
            ret = false;
        }finally {
            if(c != null) {
                c.close();
            }
        }
        return ret;
    }

    /**
     * Writes a real call-log row to prove write access and returns its provider id; -1 means the
     * permission is missing, the insert gave a null Uri, the parsed id was not positive, or
     * something threw.
     */
    public long CheckWritePermission() {
        long ret = -1;
        try {
            Context context = MainApplication.getContext();
            ContentResolver resolver = context.getContentResolver();

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
                    != PackageManager.PERMISSION_GRANTED) {
                LogMessagerUtil.WirteLog(TAG,"Query CallLogs no permission!");
            } else {
                // Builds a fixed timestamp for the probe row from the current Calendar with its
                // date and time fields overwritten.
                Calendar cTime = Calendar.getInstance();
                cTime.set(2017, 8, 30, 11, 59);
                long dtstart = cTime.getTimeInMillis();

                ContentValues values = new ContentValues();
                // The row's values are fixed constants; the method reports only the new id.
                values.put(CallLog.Calls.NUMBER, "8523069");
                values.put(CallLog.Calls.DURATION, 300);
                values.put(CallLog.Calls.DATE,  dtstart);
                values.put(CallLog.Calls.TYPE,  1);
                Uri uri = resolver.insert(CallLog.Calls.CONTENT_URI, values);
                if(uri != null)
                {
                    // parseId reads the id from the last path segment of the returned Uri, and a
                    // value of 0 or less is treated as a failure.
                    ret = ContentUris.parseId(uri);
                    if(ret <= 0) {
                        ret = -1;
                    }
                }
            }
        }catch (Exception e) {
            ret = -1;
        }
        return ret;
    }

    /**
     * Deletes one call-log row by id and returns true only when at least one row was removed; a
     * delete that throws is logged and gives false, and the outer catch covers failures while
     * getting the context or resolver.
     */
    public boolean CheckDeletePermission(long id) {
        boolean ret = false;
        try {
            Context context = MainApplication.getContext();
            ContentResolver resolver = context.getContentResolver();
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
                    != PackageManager.PERMISSION_GRANTED) {
                LogMessagerUtil.WirteLog(TAG,"Query CallLogs no permission!");
            } else {
                int rel = 0;
                try {
                    rel = resolver.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?", new String[]{"" + id});
                } catch (Exception e) {
                    LogMessagerUtil.WirteLog(TAG, e.getMessage());
                }
                if (rel > 0) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        }catch (Exception e) {
            ret = false;
        }
        return ret;
    }
}
