/*
 * Writes log lines under one fixed tag. WirteLog emits verbose "tag:msg" entries only while
 * isWriteLog is on (true by default), and WriteCoreprocessLog always emits info entries.
 */
package android.imobie.com.util;

import android.util.Log;

public class LogMessagerUtil
{
    private static String recordTag = "VendorAndroidTAG";
    private static boolean isWriteLog = true;

    public static boolean isWriteLog() {
        return isWriteLog;
    }

    public static void setIsWriteLog(boolean isWriteLog) {
        LogMessagerUtil.isWriteLog = isWriteLog;
    }

    public static void WirteLog(String tag,String msg)
    {
        if(isWriteLog)
            Log.v(recordTag,tag + ":" + msg);
    }

    public static void WriteCoreprocessLog(String msg)
    {
            Log.i(recordTag,msg);
    }
}
