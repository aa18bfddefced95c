/*
 * Serves contact requests from a Netty channel. communicateHandler turns the action string into an
 * EnumOperate and sends IMPORT, QUERY, THUMBNAIL and DELETE to one handler each, ignoring other
 * actions. Every handler builds its own ContactOperaDb with the channel passed in, so the database
 * object holds the connection too. Add, thumbnail and delete each write their reply here, while
 * the query handler writes only when it catches an exception.
 */
package android.imobie.com.communicate.contact;

import android.imobie.com.android.imobiel.com.db.ContactOperaDb;
import android.imobie.com.bean.contact.ContactData;
import android.imobie.com.communicate.Communicate;
import android.imobie.com.communicate.DeleteResult;
import android.imobie.com.communicate.EnumOperate;
import android.imobie.com.communicate.Result;
import android.imobie.com.util.ChannelWriterHelper;
import android.imobie.com.util.LogMessagerUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;

/**
 * 处理所有跟联系人有关的消息，增、删、查
 */

public class ContactCommunicat {
	private static final String TAG = ContactCommunicat.class.getName();
	
	/**
	 * 接收到的所有消息通过此方法转到类的具体方法中进行处理
	 * @param communicate 客户端传来的请求对象
	 * @param buff 传来的二进制数据
	 * @param channel 进来的链接对象，便于写入二进制
	 */
	public static void communicateHandler(Communicate communicate,ChannelBuffer buff,Channel channel){
		EnumOperate operate = EnumOperate.valueOf(communicate.getAction());
		LogMessagerUtil.WirteLog(TAG, operate.toString());
		switch (operate) {
		case IMPORT:
			AddContact(communicate, channel);
			break;
        case QUERY:
        	QueryContactInfo(communicate,channel);
			break;
        case THUMBNAIL:
        	QueryThumImage(communicate,channel);
        	break;
        case DELETE:
        	DeleteContact(communicate,channel);
        	break;
		default:
			break;
		}
	}
	
	/**
	 * Reads a ContactData from JSON in the ADDCONTACT parameter. A missing value, malformed JSON,
	 * or an insert that returns false or throws all end in Result.ContactAddFailed, so each path
	 * writes one reply.
	 */
	private static void AddContact(Communicate communicate,Channel channel){
		String addCon = communicate.getParams().get("ADDCONTACT");
		if(addCon==null || addCon.isEmpty()){
			ChannelWriterHelper.Writer(channel, Result.ContactAddFailed);
			return;
		}
		
		Gson gson = new Gson();
		ContactData contactData = null ;
		try {
			// A parse error is only logged; contactData stays null and the check below turns it
			// into the failure reply.
			contactData = gson.fromJson(addCon, ContactData.class);
		} catch (JsonSyntaxException e) {
			LogMessagerUtil.WirteLog(TAG, e.getMessage());
		}
		if(contactData==null){
			ChannelWriterHelper.Writer(channel, Result.ContactAddFailed);
			return;
		}
		
		ContactOperaDb contact = new ContactOperaDb(channel);
		// result starts false, so an exception from insert, which is only logged, leads to the
		// failure reply.
		boolean result =false;
		try {
			 result = contact.insert(contactData);
		} catch (Exception e) {
			LogMessagerUtil.WirteLog(TAG, e.getMessage());
		}
		
		if(result){
			ChannelWriterHelper.Writer(channel, Result.Success);
		}else{
			ChannelWriterHelper.Writer(channel, Result.ContactAddFailed);
		}
	}
	
	/**
	 * Sends the photo bytes for the contactID parameter, or Result.NoData when getPhotoByte gives
	 * null. The reply is therefore either raw image bytes or a UTF-8 code string on the same
	 * channel.
	 */
	private static void QueryThumImage(Communicate communicate,Channel channel){
		 String contactId = communicate.getParams().get("contactID");		
		 ContactOperaDb contact = new ContactOperaDb(channel);
		 byte[] bytes = null;		 
		 try {
			bytes = contact.getPhotoByte(contactId);
			if(bytes==null){
			   bytes = Result.NoData.getBytes("utf-8");
			}
			ChannelWriterHelper.Writer(channel, bytes);
		} catch(SecurityException e){
			//INSUFFICIENT_PERMISSIONS
			LogMessagerUtil.WirteLog(TAG, "query video exception:"+e.getMessage());
			try {
				bytes = Result.NoPermission.getBytes("utf-8");
				ChannelWriterHelper.Writer(channel, bytes);
			} catch (IOException e1) {				
			}
		} catch (IOException e) {
			LogMessagerUtil.WirteLog(TAG, "query video exception:"+e.getMessage());
			try {
				bytes = Result.IOException.getBytes("utf-8");
				ChannelWriterHelper.Writer(channel, bytes);
			} catch (IOException e1) {				
			}
		} catch (Exception e) {
			LogMessagerUtil.WirteLog(TAG, "query video exception:"+e.getMessage());
			try {
				bytes = Result.ExceptionHappended.getBytes("utf-8");
				ChannelWriterHelper.Writer(channel, bytes);
			} catch (IOException e1) {				
			}
		}
	}
	
	/**
	 * Deletes by the contactID parameter and answers with the name of the matching DeleteResult
	 * constant. Nothing is caught here, so an exception from delete propagates out of
	 * communicateHandler.
	 */
	private static void DeleteContact(Communicate communicate,Channel channel){
		String contactId = communicate.getParams().get("contactID");		
		ContactOperaDb contact = new ContactOperaDb(channel);
		boolean result = contact.delete(contactId);
		if(result){
			ChannelWriterHelper.Writer(channel, DeleteResult.deleteSuccess.toString());
		}else{
			ChannelWriterHelper.Writer(channel, DeleteResult.deleteFailed.toString());
		}
	}
	
	/**
	 * This method writes a reply only if building ContactOperaDb or calling queryAll throws;
	 * ContactOperaDb is given the channel.
	 */
	private static void QueryContactInfo(Communicate communicate,Channel channel){
		byte[] bytes = null;
		try {
			ContactOperaDb contact = new ContactOperaDb(channel);
			 contact.queryAll();
		} catch(SecurityException e){
			//INSUFFICIENT_PERMISSIONS
			LogMessagerUtil.WirteLog(TAG, "query contact exception:"+e.getMessage());
			// A SecurityException, such as a missing contacts permission, gives
			// Result.NoPermission, and any other exception gives Result.ExceptionHappended.
			try {
				bytes = Result.NoPermission.getBytes("utf-8");
				ChannelWriterHelper.Writer(channel, bytes);
			} catch (IOException e1) {				
			}
		} catch (Exception e) {
			LogMessagerUtil.WirteLog(TAG, "query contact exception:"+e.getMessage());
			try {
				bytes = Result.ExceptionHappended.getBytes("utf-8");
				ChannelWriterHelper.Writer(channel, bytes);
			} catch (IOException e1) {				
			}
		}		
	}
}
