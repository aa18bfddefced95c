/*
 * Maps calendar rows from a Cursor into CalendarData beans holding each row's id, display name and
 * account name. The static converter walks the cursor from its first row, fills one bean per row
 * through the setters, then closes the cursor, so callers must not reuse it afterwards.
 */
package android.imobie.com.bean.calendar;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class CalendarData {
	private String id;
	private String displayName;
	private String accountName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	/**
	 * Returns null for a null cursor and an empty list when moveToFirst finds no rows; the cursor
	 * is closed in that empty case too.
	 */
	public static List<CalendarData> cursorToCalendar(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		List<CalendarData> calendarList = new ArrayList<CalendarData>();
		if (cursor.moveToFirst()) {
			do {
				String id, displayName, accountName;
				CalendarData c = new CalendarData();
				id = cursor.getString(cursor.getColumnIndex("_id"));
				displayName = cursor.getString(cursor
						.getColumnIndex("calendar_displayName"));
				accountName = cursor.getString(cursor
						.getColumnIndex("account_name"));

				c.setId(id);
				c.setDisplayName(displayName);
				c.setAccountName(accountName);
				calendarList.add(c);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return calendarList;
	}

}
