/*
 * Runs calendar database operations directly with fixed data. QueryCalendarData returns all
 * calendars as JSON, or Result.NoData when there are none. importCalendarEvent inserts one fixed
 * event into the calendar with id 1 and reports the outcome as a result string.
 */
package android.imobie.com.communicate.calendar;

import android.imobie.com.android.imobiel.com.db.IOperaDb;
import android.imobie.com.android.imobiel.com.db.calendar.CalendarEventOperaDb;
import android.imobie.com.android.imobiel.com.db.calendar.CalendarOperaDb;
import android.imobie.com.bean.calendar.CalendarData;
import android.imobie.com.bean.calendar.CalendarEventData;

import android.imobie.com.communicate.Result;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.List;

public class CalenarTest {

    public String QueryCalendarData(){


        // There is no exception handling here, so a failing query propagates to the caller.
        IOperaDb<CalendarData> opDb = new CalendarOperaDb();
        List<CalendarData> data =  opDb.queryAll();

        Gson gson = new Gson();

        String msg;
        if(data !=null && data.size() >= 1){

            msg = gson.toJson(data);
        }
        else{
            msg = Result.NoData ;
        }
        return msg ;

    }

    public String importCalendarEvent(){

        Calendar cTime = Calendar.getInstance();
        // One Calendar instance is reused: the start millis are read before the instance is set
        // again for the end time, so the order of these lines matters.
        cTime.set(2017,4,1,9,3);
        long dtstart = cTime.getTimeInMillis();
        cTime.set(2017,4,1,16,30);
        long dtend = cTime.getTimeInMillis();
        String title = "今天下午去洗车，哈哈~" ;
        String description = "我要到青松小区哪里去洗洗车";
        CalendarEventData calendarData = new CalendarEventData() ;
        calendarData.setTitle(title);
        calendarData.setDescription(description);
        calendarData.setDtstart(dtstart);
        calendarData.setDtend(dtend);
        calendarData.setCalendarId("1");
        String msg ;
        // An insert returning false gives the literal code 0001, and an exception gives its
        // message.
        try {
            IOperaDb<CalendarEventData> opDb = new CalendarEventOperaDb();
           boolean  rel = opDb.insert(calendarData);
            if (rel) {
                msg = Result.Success;
            } else {
                msg = "0001";
            }
        } catch (Exception ex) {
            msg = ex.getMessage();
        }
        return msg  ;
    }
}
