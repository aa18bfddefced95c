/*
 * Serves call-log requests from a Netty channel. communicateHandler maps the request's action
 * string to an EnumOperate and routes QUERY, DELETE and IMPORT to one static method each, ignoring
 * any other action. Each method builds a fresh CallOperaDb, runs one query, delete or insert
 * through IOperaDb, and writes its reply to the same channel with ChannelWriterHelper. No state is
 * kept between requests.
 */
package android.imobie.com.communicate.call;

import android.imobie.com.android.imobiel.com.db.CallOperaDb;
import android.imobie.com.android.imobiel.com.db.IOperaDb;
import android.imobie.com.bean.CallsData;
import android.imobie.com.communicate.Communicate;
import android.imobie.com.communicate.EnumOperate;
import android.imobie.com.communicate.Result;
import android.imobie.com.util.ChannelWriterHelper;
import android.imobie.com.util.LogMessagerUtil;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;

public class CallCommunicate {
	private static final String TAG =CallCommunicate.class.getName();
	
	/**
	 * 接收到的所有消息通过此方法转到类的具体方法中进行处理
	 * @param communicate 客户端传来的请求对象
	 * @param buff 传来的二进制数据
	 * @param channel 进来的链接对象，便于写入二进制
	 */
	public static void communicateHandler(Communicate communicate,ChannelBuffer buff,Channel channel){
		// valueOf needs an exact constant name, so an unknown action throws
		// IllegalArgumentException, which is not caught here.
		EnumOperate operate = EnumOperate.valueOf(communicate.getAction());
		LogMessagerUtil.WirteLog(TAG, operate.toString());
		switch (operate) {
		case QUERY:
			queryCalls(channel);
			break;
		case DELETE:
			deleteCalls(communicate,channel);
			break;
		// IMPORT has no break, so control runs on into default, which does nothing.
		case IMPORT:
			ImportCalls(communicate,channel);
		default:
			break;
		}
	}
		
	/**
	 * Replies with all call records as a UTF-8 JSON array, or with Result.NoData when queryAll
	 * gives null or an empty list; each kind of failure below gets its own Result code.
	 */
	private static void queryCalls(Channel channel){
		try {
			IOperaDb<CallsData> opDb = new CallOperaDb();
			List<CallsData> list = opDb.queryAll();
			Gson gson = new Gson();
			byte[] bytes = null;
			if(list!=null && list.size()>=1){
				bytes = gson.toJson(list).getBytes("utf-8");
			}else{
				bytes = Result.NoData.getBytes("utf-8");
			}
			
			ChannelWriterHelper.Writer(channel, bytes);
		} catch (SecurityException e) {
			// SecurityException is caught before Exception, so a missing call-log permission is
			// reported as Result.NoPermission rather than ExceptionHappended.
			LogMessagerUtil.WirteLog(TAG,"query call exception:"+e.getMessage());
			byte[] bytes = new byte[0];
			// Errors while sending this fallback reply are swallowed, as in the two branches
			// below.
			try {
				bytes = Result.NoPermission.getBytes("utf-8");
				ChannelWriterHelper.Writer(channel, bytes);
			} catch (IOException e1) {				
			}
		} catch (IOException e) {
			LogMessagerUtil.WirteLog(TAG,"query call exception:"+e.getMessage());
			byte[] bytes = new byte[0];
			try {
				bytes = Result.IOException.getBytes("utf-8");
				ChannelWriterHelper.Writer(channel, bytes);
			} catch (IOException e1) {				
			}
		} catch (Exception e) {
			LogMessagerUtil.WirteLog(TAG,"query call exception:"+e.getMessage());
			byte[] bytes = new byte[0];
			try {
				bytes = Result.ExceptionHappended.getBytes("utf-8");
				ChannelWriterHelper.Writer(channel, bytes);
			} catch (IOException e1) {				
			}
		}
	}
	
	/**
	 * Deletes the call named by the callId parameter; a missing or empty id returns before any
	 * reply is written.
	 */
	private static void deleteCalls(Communicate communicate,Channel channel){
		String id = communicate.getParams().get("callId");
		if(id == null || id.isEmpty()){
			return;
		}
		
		try {
			IOperaDb<CallsData> opDb = new CallOperaDb();
			boolean result = opDb.delete(id);
			if(result){
				ChannelWriterHelper.Writer(channel, Result.Success);
			}else{
				//返回false说明删除失败
				ChannelWriterHelper.Writer(channel, "0013");
			}
		} catch (Exception e) {
			LogMessagerUtil.WirteLog(TAG, e.getMessage());
			// An exception gets the same 0013 reply as a false result from delete.
			ChannelWriterHelper.Writer(channel, "0013");
		}
	}
	
	/**
	 * Needs number, duration, date and type; if any of them is missing or empty, it returns
	 * without a reply.
	 */
	private static void ImportCalls(Communicate communicate,Channel channel){
		Map<String,String> params = communicate.getParams();
		String number = params.get("number");
		if(number == null || number.isEmpty()){
			return;
		}
		String duration = params.get("duration");
		if(duration==null || duration.isEmpty()){
			return;
		}
		String date = params.get("date");
		if(date==null || date.isEmpty()){
			return;
		}
		String type = params.get("type");
		if(type==null || type.isEmpty()){
			return;
		}
		
		CallsData call = new CallsData();
		call.setNumber(number);
		// Parsing runs before CallOperaDb is created, so a non-numeric duration, date or type
		// stops the import before any insert.
		call.setDuration(Integer.parseInt(duration));
		call.setDate(Long.parseLong(date));
		call.setType(Integer.parseInt(type));
		
		try {
			IOperaDb<CallsData> opDb = new CallOperaDb(); 
			boolean result = opDb.insert(call);
		    if(result){
			    ChannelWriterHelper.Writer(channel, Result.Success);
		    }else{
			//返回false说明插入失败
			    ChannelWriterHelper.Writer(channel, Result.AddCallFailed);
		    }
	    } catch (Exception e) {
		    LogMessagerUtil.WirteLog(TAG, e.getMessage());
		    ChannelWriterHelper.Writer(channel, Result.AddCallFailed);
	    }
	}

}
