/*
 * Answers bookmark requests from a Netty channel. Only QUERY is handled: it reads every row
 * through BookmarkOperaDB and writes them as one Gson JSON array, or Result.NoData when there are
 * none.
 */
package android.imobie.com.communicate.bookmark;

import android.imobie.com.android.imobiel.com.db.BookmarkOperaDB;
import android.imobie.com.android.imobiel.com.db.IOperaDb;
import android.imobie.com.bean.BookmarkData;
import android.imobie.com.communicate.Communicate;
import android.imobie.com.communicate.EnumOperate;
import android.imobie.com.communicate.Result;
import android.imobie.com.util.ChannelWriterHelper;
import android.imobie.com.util.LogMessagerUtil;

import com.google.gson.Gson;

import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;

public class BookmarkCommunicate {
    private static final String TAG = BookmarkCommunicate.class.getName();

    public static void communicateHandler(Communicate communicate, ChannelBuffer channelBuffer, Channel channel){

        // valueOf throws for an unknown action name, and known actions other than QUERY get no
        // reply.
        EnumOperate action = EnumOperate.valueOf(communicate.getAction());

        LogMessagerUtil.WirteLog(TAG,action.toString());

        switch (action){
            case QUERY:
                getBookmarks(channel);
                break;
        }

    }

    private static void getBookmarks(Channel channel){
        try {

           IOperaDb<BookmarkData> opDb = new BookmarkOperaDB();
            List<BookmarkData> book = opDb.queryAll();
            Gson gson = new Gson();


            if(book != null && book.size() >= 1){
                String jsonString = gson.toJson(book);
                ChannelWriterHelper.Writer(channel, jsonString);
            }else{
                // 查询书签数量为0
                String msg = Result.NoData;
                ChannelWriterHelper.Writer(channel,msg) ;
            }
        } catch (Exception ex) {

            // Any failure, including one from the database query, is logged and answered with
            // ExceptionHappended, so the client still gets a reply.
            LogMessagerUtil.WirteLog(TAG,ex.getMessage());
            ChannelWriterHelper.Writer(channel, Result.ExceptionHappended);
        }
    }



}
