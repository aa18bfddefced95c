/*
 * Handles calendar requests from a Netty channel. communicateHandler sends IMPORT to an event
 * insert and QUERY to a read of either calendars or events, chosen by the tableName parameter.
 * Queries serialize the full row list with Gson and send it as UTF-8 bytes, or Result.NoData when
 * the list is empty. The import parses start and end times from strings, inserts through
 * CalendarEventOperaDb, and replies with Result.Success or the literal code 0002 on any failure.
 */
package android.imobie.com.communicate.calendar;

import android.imobie.com.android.imobiel.com.db.IOperaDb;
import android.imobie.com.android.imobiel.com.db.calendar.CalendarEventOperaDb;
import android.imobie.com.android.imobiel.com.db.calendar.CalendarOperaDb;
import android.imobie.com.bean.calendar.CalendarData;
import android.imobie.com.bean.calendar.CalendarEventData;
import android.imobie.com.communicate.Communicate;
import android.imobie.com.communicate.EnumOperate;
import android.imobie.com.communicate.Result;
import android.imobie.com.util.ChannelWriterHelper;
import android.imobie.com.util.LogMessagerUtil;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;

public class CalendarCommunicate {
    private static final String TAG = CalendarCommunicate.class.getName();

    public static void communicateHandler(Communicate communicate, ChannelBuffer channelBuffer, Channel channel){

        // valueOf throws for an unknown action name, and known actions other than IMPORT and QUERY
        // are only logged.
        EnumOperate action = EnumOperate.valueOf(communicate.getAction());
        LogMessagerUtil.WirteLog(TAG,action.toString());
        switch (action){
            case IMPORT:
                importCalendarEvent(communicate,channel);
                break;
            case QUERY:
                queryCalendar(communicate,channel);
                break;
        }
    }

    private static void queryCalendar(Communicate communicate, Channel channel){
        Map<String,String> params = communicate.getParams();
        String tableName = params.get("tableName");
        LogMessagerUtil.WirteLog(TAG,"Query calendar tableName:"+tableName);
        // tableName selects the table to read: calendar reads calendars, and event reads calendar
        // events.
        if(tableName.equals("calendar")) {
            try {
                LogMessagerUtil.WirteLog(TAG,"Query calendar");
                IOperaDb<CalendarData> opDb = new CalendarOperaDb();
                List<CalendarData> data = opDb.queryAll();

                Gson gson = new Gson();

                byte[] msg ;
                // A null or empty list is sent as NoData, not as an empty JSON array.
                if (data != null && data.size() >= 1) {

                    String jsonStr = gson.toJson(data);
                    msg = jsonStr.getBytes("utf-8");
                } else {
                    // 查询日历数量为0
                    msg = Result.NoData.getBytes("utf-8");
                }
                ChannelWriterHelper.Writer(channel, msg);
            } catch (Exception ex) {
                // Any failure in the query or the encoding is logged and answered with
                // ExceptionHappended.
                LogMessagerUtil.WirteLog(TAG,ex.getMessage());
                ChannelWriterHelper.Writer(channel, Result.ExceptionHappended);
            }
        }else if(tableName.equals("event")){
            try {
                LogMessagerUtil.WirteLog(TAG,"Query event");
                IOperaDb<CalendarEventData> opDb = new CalendarEventOperaDb();
                List<CalendarEventData> data = opDb.queryAll();

                Gson gson = new Gson();

                byte[] msg ;
                if (data != null && data.size() >= 1) {

                    String jsonStr = gson.toJson(data);
                    msg = jsonStr.getBytes("utf-8");
                } else {
                    // 查询日历事件数量为0
                    msg = Result.NoData.getBytes("utf-8");
                }
                ChannelWriterHelper.Writer(channel, msg);
            } catch (Exception ex) {
                LogMessagerUtil.WirteLog(TAG,ex.getMessage());
                ChannelWriterHelper.Writer(channel, Result.ExceptionHappended);
            }

        }else{
            // An unrecognised tableName is only logged, and the client receives no reply.
            LogMessagerUtil.WirteLog(TAG,"Query calendar not found table.");
        }
    }

    private static void importCalendarEvent(Communicate communicate, Channel channel){
        Map<String ,String> params = communicate.getParams();
        String dtstart = params.get("dtstart");
        String dtend = params.get("dtend");
        String title = params.get("title");
        String  description  =params.get("description");
        String calendarid = params.get("calendarid");
        LogMessagerUtil.WirteLog(TAG, "Insert calendar Event, Calendar ID:" + calendarid);
        CalendarEventData calendarData = new CalendarEventData();
        calendarData.setTitle(title);
        calendarData.setCalendarId(calendarid);
        calendarData.setDescription(description);
        // dtstart and dtend must be decimal millisecond strings, as CalenarTest builds them with
        // getTimeInMillis. A missing or non-numeric value replies 0002 and returns before any
        // insert; for example, a dtstart of abc stops here and nothing is written.
        try {
            calendarData.setDtstart(Long.parseLong(dtstart));
        }catch(Exception ex){
            LogMessagerUtil.WirteLog(TAG,ex.toString());
            ChannelWriterHelper.Writer(channel, "0002");
            return;
        }
        try {
            calendarData.setDtend(Long.parseLong(dtend));
        }catch(Exception ex){
            LogMessagerUtil.WirteLog(TAG,ex.toString());
            ChannelWriterHelper.Writer(channel, "0002");
            return;
        }
        try {
            IOperaDb<CalendarEventData> opDb = new CalendarEventOperaDb();
            boolean rel = opDb.insert(calendarData);

            // An insert returning false and a thrown exception both get the same 0002 reply, so
            // only the log tells the two cases apart.
            if (rel) {
                ChannelWriterHelper.Writer(channel, Result.Success);
            } else {
                ChannelWriterHelper.Writer(channel, "0002");
            }
        }catch(Exception ex){
            LogMessagerUtil.WirteLog(TAG,ex.toString());
            ChannelWriterHelper.Writer(channel, "0002");
        }
    }

}
