/*
 * Moves SMS and MMS conversations between the Android telephony content providers and a Netty
 * channel. For export, queryAll builds one ThreadsEntity per conversation through getThreads,
 * which resolves recipients and contact names and then loads SMS rows and MMS rows (with their
 * address and part rows). Each thread is sent as JSON on the channel as soon as it is built, and
 * an END marker follows the last one. For import, insert resolves a thread id from the recipients
 * and writes each message back with insertSMS or insertMMS. The permission checks probe read
 * access with a query and write access by inserting a row and then deleting it.
 */
package android.imobie.com.android.imobiel.com.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.CrossProcessCursorWrapper;
import android.database.Cursor;
import android.database.CursorWindow;
import android.imobie.com.anytransservice.MainApplication;
import android.imobie.com.bean.sms.AddrEntity;
import android.imobie.com.bean.sms.PartEntity;
import android.imobie.com.bean.sms.SmsEntity;
import android.imobie.com.bean.sms.ThreadsEntity;
import android.imobie.com.communicate.ToolCommunicat;
import android.imobie.com.util.ChannelWriterHelper;
import android.imobie.com.util.LogMessagerUtil;
import android.net.Uri;
import android.provider.ContactsContract;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.channel.Channel;

public class SmsOperaDb  implements IOperaDb<ThreadsEntity>{

    /**
     * Besides listing SMS rows, this URI is the base of the raw threads queries in queryAll.
     */
    private static final String SMS_URI_ALL = "content://sms/";
    private static final String SMS_URI_INBOX = "content://sms/inbox";
    private static final String SMS_URI_SEND = "content://sms/sent";
    private static final String SMS_URI_DRAFT = "content://sms/draft";
    private static final String SMS_URI_FAILED = "content://sms/failed";
    private static final String SMS_URI_QUEUED = "content://sms/queued";
    /**
     * getThreads looks up each group recipient id here with an "_id=" selection.
     */
    private static final String SMS_CANONICAL_ADDRESSES = "content://mms-sms/canonical-addresses";
    private static final String SMS_URI_CONVERSATIONS = "content://mms-sms/conversations";

    private static final String MMS_URI_ALL = "content://mms";
    private static final String MMS_URI_INBOX = "content://mms/inbox";
    private static final String MMS_URI_SEND = "content://mms/sent";
    private static final String MMS_URI_DRAFT = "content://mms/draft";
    private static final String MMS_URI_FAILED = "content://mms/failed";
    private static final String MMS_URI_PART = "content://mms/part";

    /**
     * getThreadId adds each recipient as a query parameter on this URI to get or create a
     * conversation id.
     */
    private static final String MMSSMS_THREADID = "content://mms-sms/threadID";

    /**
     * Only set by the one-argument constructor; while it is null, WriteThreadsToSocket sends
     * nothing and queryAll still reaches the END write.
     */
    private Channel socketChannel = null;
    /**
     * Created by the channel constructor, or on first use in WriteThreadsToSocket.
     */
    private Gson gson = null;

    public SmsOperaDb(){}

    public SmsOperaDb(Channel channel){
        this.socketChannel = channel;
        gson = new Gson();
    }

    /**
     * Threads are streamed to the channel as they are built rather than collected. The result
     * stays null unless both cursors are non-null, and the END marker is only written in that
     * case.
     */
    public List<ThreadsEntity> queryAll()
    {
        List<ThreadsEntity> list = null;
        Context context = MainApplication.getContext();
        List<ThreadsEntity> threadsList = new ArrayList<ThreadsEntity>();
        String uri=SMS_URI_ALL;
        Uri smsUri=Uri.parse(uri);
        // The projection carries its own FROM and WHERE clauses and ends with "--", so the rows
        // come from threads joined to canonical_addresses. The recipient_ids=_id join only pairs
        // one-recipient threads with their address, which gives getThreads an address column for
        // types 0 and 267.
        String[] colToRetrieve=new String[]{"* from threads as a,canonical_addresses as b where a.recipient_ids=b._id and (type=0 or type=267)--"};
        Cursor conversationcursor= context.getContentResolver().query(smsUri, colToRetrieve, null,null, null);
        if(conversationcursor!=null)
        {
            List<SmsEntity> messagesList;

            if(conversationcursor.moveToFirst())
            {
                do
                {
                    ThreadsEntity threads = getThreads(conversationcursor,context);
                    if (threads != null)
                    {
                        messagesList = threads.getMessageList();
                        // Conversations with no SMS or MMS rows are skipped and are never sent.
                        if (messagesList!= null && messagesList.size() > 0)
                        {
                            WriteThreadsToSocket(threads);
                        }
                    }
                }while(conversationcursor.moveToNext());
            }
            conversationcursor.close();

            smsUri=Uri.parse(uri);
            // This pass has no join, so these rows have no address column, and getThreads takes
            // its recipient_ids branch for them.
            colToRetrieve=new String[]{"* from threads where type=1--"};
            conversationcursor= context.getContentResolver().query(smsUri, colToRetrieve, null,null, null);
            if(conversationcursor != null) {
                if (conversationcursor.moveToFirst()) {
                    do {
                        ThreadsEntity threads = getThreads(conversationcursor,context);
                        if (threads != null) {
                            messagesList = threads.getMessageList();
                            if (messagesList != null && messagesList.size() > 0) {
                                WriteThreadsToSocket(threads);
                            }
                        }
                    } while (conversationcursor.moveToNext());
                }
                conversationcursor.close();

                ChannelWriterHelper.Writer(socketChannel, ToolCommunicat.GetResultBytes("END"),0);
                list = threadsList;
            }
        }
        return list;
    }

    /**
     * Serializes the whole thread, including every message, address and part, to JSON and frames
     * it with GetResultBytes. If WaitWritable returns false, the thread is dropped without a log
     * entry.
     */
    private void WriteThreadsToSocket(ThreadsEntity threads)
    {
        if(socketChannel != null) {
            if (gson == null) {
                gson = new Gson();
            }
            String str = gson.toJson(threads);
            byte[] data = ToolCommunicat.GetResultBytes(str);
            if (data != null) {
                try {
                    if (!ChannelWriterHelper.WaitWritable(socketChannel))
                        return;
                    ChannelWriterHelper.Writer(socketChannel, data,1);
                } catch (Exception ex) {
                    LogMessagerUtil.WirteLog("ContentValues", ex.getMessage());
                }
            }
        }
    }

    /**
     * Reads the thread columns from the current cursor row, then resolves names and loads the
     * messages. Every call runs extra provider queries: one per recipient, one contact lookup per
     * address, and one SMS and one MMS query. Each MMS adds two more.
     */
    private static ThreadsEntity getThreads(Cursor c,Context context)
    {
        ThreadsEntity threads = new ThreadsEntity();
        int threads_id=c.getInt(c.getColumnIndex("_id"));
        int thread_count=c.getInt(c.getColumnIndex("message_count"));
        long date=c.getLong(c.getColumnIndex("date"));
        int innerType=c.getInt(c.getColumnIndex("type"));
        // Type 267 is handled exactly like type 0 from here on, and it is sent as type 0.
        if (innerType==267){
            innerType=0;
        }
        String snippet=c.getString(c.getColumnIndex("snippet"));

        String name="";
        threads.type = innerType;
        // threadsname is first set to the raw address, so the address stays as the name when no
        // contact matches.
        if (innerType==0){
            String address=c.getString(c.getColumnIndex("address"));
            threads.getRecipients().add(address);
            name=address;
            threads.threadsname=name;
            // match contacts on the last 7 digits only
            if (address!=null&&!address.isEmpty()){
                // Example: "0123456789" has length 10, so it becomes substring(3,10) = "3456789".
                // Addresses of seven characters or fewer are used whole.
                int len = address.length();
                if (len>7){
                    address = address.substring(len-7, len);
                }
            }
            name=getDisplayNameAndHeaderImage(context,address,threads);
            if (name!=null&&!name.isEmpty()){
                threads.threadsname=name;
            }
        }
        else{
            String number=c.getString(c.getColumnIndex("recipient_ids"));
            // recipient_ids holds space-separated canonical address ids. Each id is queried
            // separately, and the names are appended in that order.
            String[] snumber=number.split(" ");
            for (String s : snumber) {
                String buffer="_id="+s;
                Cursor csmstable = context.getContentResolver().query(Uri.parse(SMS_CANONICAL_ADDRESSES),new String[] { "address" },buffer,null,null);
                if (csmstable!=null){
                    if(csmstable.moveToFirst()) {
                        do {
                            String address = csmstable.getString(csmstable.getColumnIndex("address"));
                            String result = "";
                            if (address!=null&&!address.isEmpty()){
                                threads.getRecipients().add(address);
                                result = address;
                                if (result.length()>7){
                                    result = address.substring(address.length()-7, address.length());
                                }
                            }
                            name=getDisplayNameAndHeaderImage(context,result,threads);

                            // A contact name is used when one is found, otherwise the raw address.
                            // Each one is joined with ";" to the value already in threadsname.
                            if (name!=null&&!name.isEmpty()){
                                if (threads.threadsname!=null){
                                    threads.threadsname=threads.threadsname+";"+name;
                                }else {
                                    threads.threadsname=name;
                                }
                            }else { //not in the contactbook
                                if (threads.threadsname!=null){
                                    threads.threadsname=threads.threadsname+";"+address;
                                }else {
                                    threads.threadsname=address;
                                }
                            }
                        } while (csmstable.moveToNext());
                    }
                    csmstable.close();
                }
            }
        }

        threads.id=threads_id;
        threads.date=date;
        threads.message_count=thread_count;
        threads.snippet=snippet;

        getSMS(context,threads);
        getMMS(context,threads);

        return threads;
    }

    /**
     * Returns the display name of the first contact whose phone number, with spaces removed, ends
     * with phoneNumber. Any failure while building the query, such as a null phoneNumber, is
     * swallowed and gives null.
     */
    private static String getDisplayNameAndHeaderImage(Context context,String phoneNumber,ThreadsEntity threads) {
        String nameColumn = null;
        Cursor cur = null;
        try {
            String phstr = phoneNumber.replace(" ", "");
            cur = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    },
                    "REPLACE(data1, \" \",\"\") like ?", new String[]{"%" + phstr}, null);
        }catch (Exception e){

        }
        if(cur != null)
        {
            if (cur.moveToFirst()) {
                int nameIdx = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                nameColumn = cur.getString(nameIdx);
                // Any match resets isHeadImage, so for group threads the flag ends up false
                // whenever at least one recipient matches.
                threads.isHeadImage = false;
                // Only one-to-one threads record contactId. The photo stream is opened only to
                // test that it exists and is closed at once; getThreadsImage reads the bytes
                // later.
                if(threads.type == 0) {
                    threads.contactId = cur.getLong(cur
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    Uri uri = ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI,
                            threads.contactId);
                    InputStream input = ContactsContract.Contacts
                            .openContactPhotoInputStream(
                                    context.getContentResolver(), uri);
                    if (input != null) {
                        threads.isHeadImage = true;
                        try {
                            input.close();
                        } catch (IOException e) {
                            LogMessagerUtil.WirteLog("ContentValues", e.getMessage());
                        }
                    }
                }
            }
            cur.close();
        }
        return nameColumn;
    }

    /*
     * Query head image
     */
    public static byte[] getThreadsImage(long Id) {
        byte[] result = null;
        try {
            Context context = MainApplication.getContext();
            Uri uri = ContentUris.withAppendedId(
                    ContactsContract.Contacts.CONTENT_URI, Id);
            InputStream input = ContactsContract.Contacts
                    .openContactPhotoInputStream(
                            context.getContentResolver(), uri);
            if (input != null) {
                result = inputTobyte(input);
            }
        }catch (Exception e){
            LogMessagerUtil.WirteLog("ContentValues", e.getMessage());
        }
        return result;
    }

    /**
     * Appends one SmsEntity per row with thread_id equal to the thread id. smsType 0 marks these
     * as SMS, and insert uses that mark to route them back.
     */
    private static void getSMS(Context conext,ThreadsEntity threads){
        ContentResolver cr = conext.getContentResolver();
        Uri uri=Uri.parse(SMS_URI_ALL);
        // getColumnIndexOrThrow means a missing column throws here instead of returning -1.
        Cursor smstable=cr.query(uri,null,"thread_id=?",new String[]{Integer.toString(threads.id)},null);
        if (smstable!=null){
            List<SmsEntity> smsEntityList = threads.getMessageList();
            if(smsEntityList==null){
                smsEntityList = new ArrayList<SmsEntity>();
            }
            if(smstable.moveToFirst()){
                do{
                    SmsEntity smsProtocal = new SmsEntity();

                    Integer _id = smstable.getInt(smstable.getColumnIndexOrThrow("_id"));
                    Integer type = smstable.getInt(smstable.getColumnIndexOrThrow("type"));
                    long     date =smstable.getLong(smstable.getColumnIndexOrThrow("date"));
                    Integer  read = smstable.getInt(smstable.getColumnIndexOrThrow("read"));
                    Integer status = smstable.getInt(smstable.getColumnIndexOrThrow("status"));
                    String address = smstable.getString(smstable.getColumnIndexOrThrow("address"));
                    String body= smstable.getString(smstable.getColumnIndexOrThrow("body"));
                    smsProtocal._id = _id;
                    smsProtocal.thread_id = threads.id;
                    smsProtocal.type = type;
                    smsProtocal.date=date;
                    smsProtocal.read = read;
                    smsProtocal.status = status;
                    smsProtocal.address = address;
                    smsProtocal.body = body;
                    smsProtocal.smsType = 0;

                    smsEntityList.add(smsProtocal);
                }while (smstable.moveToNext());
            }
            smstable.close();
        }
    }

    /**
     * The MMS "msg_box" value is stored in type, so insertMMS can choose its folder from the same
     * field that insertSMS uses.
     */
    private static void getMMS(Context conext,ThreadsEntity threads)
    {
        String str="thread_id="+threads.id;
        Uri uri=Uri.parse(MMS_URI_ALL);
        Cursor mmstable= conext.getContentResolver().query(uri,null,str,null,null);

        if(mmstable!=null){
            if(mmstable.moveToFirst()){
                do{
                    SmsEntity mmsProtocal = new SmsEntity();

                    Integer _id = mmstable.getInt(mmstable.getColumnIndex("_id"));

                    String sub = mmstable.getString(mmstable.getColumnIndex("sub"));
                    long date = mmstable.getLong(mmstable.getColumnIndex("date"));
                    String m_id = mmstable.getString(mmstable.getColumnIndex("m_id"));
                    Integer read=mmstable.getInt(mmstable.getColumnIndex("read"));
                    Integer sub_cs=mmstable.getInt(mmstable.getColumnIndex("sub_cs"));
                    String ct_t = mmstable.getString(mmstable.getColumnIndex("ct_t"));
                    String m_cls = mmstable.getString(mmstable.getColumnIndex("m_cls"));
                    Integer v = mmstable.getInt(mmstable.getColumnIndex("v"));
                    Integer m_size = mmstable.getInt(mmstable.getColumnIndex("m_size"));
                    Integer pri=mmstable.getInt(mmstable.getColumnIndex("pri"));
                    String tr_id = mmstable.getString(mmstable.getColumnIndex("tr_id"));
                    Integer msg_box = mmstable.getInt(mmstable.getColumnIndex("msg_box"));

                    if (sub!=null){
                        try {
                            if (!sub.isEmpty()) {
                                String usub =  new String (sub.getBytes ("ISO8859_1"),"utf-8");
                                mmsProtocal.sub = usub;
                            }
                        }
                        catch (Exception ex){
                            LogMessagerUtil.WirteLog("ContentValues", "---------------"+ ex.getMessage());
                        }
                    }

                    mmsProtocal.m_id = m_id;
                    mmsProtocal.m_size = m_size;
                    mmsProtocal._id = _id;
                    mmsProtocal.thread_id = threads.id;
                    mmsProtocal.sub = sub;
                    mmsProtocal.date=date;
                    mmsProtocal.read = read;
                    mmsProtocal.sub_cs = sub_cs;
                    mmsProtocal.ct_t = ct_t;
                    mmsProtocal.m_cls = m_cls;
                    mmsProtocal.v = v;
                    mmsProtocal.pri = pri;
                    mmsProtocal.tr_id = tr_id;
                    mmsProtocal.type = msg_box;
                    // smsType 1 marks the entry as MMS, both for the receiver and for insert.
                    mmsProtocal.smsType = 1;
                    //getaddrList
                    getAddr(conext,mmsProtocal);
                    // Only part metadata and the inline text column are loaded. Binary part
                    // content is fetched separately through getMmsAttachData with the part id.
                    getPartContent(conext,mmsProtocal);
                    threads.getMessageList().add(mmsProtocal);
                }while(mmstable.moveToNext());
            }
            mmstable.close();
        }
    }

    private static void getAddr(Context conext,SmsEntity mmsEntity){
        String addrUri = "content://mms/"+mmsEntity._id+"/addr";
        Uri uri=Uri.parse(addrUri);
        Cursor addrtable= conext.getContentResolver().query(uri,null,null,null,null);
        if(addrtable!=null) {
            if (addrtable.moveToFirst()) {
                do {
                    AddrEntity addr = new AddrEntity();
                    String address = addrtable.getString(addrtable.getColumnIndex("address"));
                    Integer type = addrtable.getInt(addrtable.getColumnIndex("type"));
                    Integer charset = addrtable.getInt(addrtable.getColumnIndex("charset"));
                    addr.address = address;
                    addr.type = type;
                    addr.charset = charset;
                    mmsEntity.getAddrList().add(addr);
                }while (addrtable.moveToNext());
            }
            addrtable.close();
        }
    }

    private static void getPartContent(Context conext,SmsEntity mmsEntity){
        String str="mid="+mmsEntity._id;
        Uri uri=Uri.parse(MMS_URI_PART);
        Cursor parttable= conext.getContentResolver().query(uri,null,str,null,null);

        if(parttable!=null){
            if (parttable.moveToFirst()){
                do{
                    PartEntity part = new PartEntity();
                    String _id = parttable.getString(parttable.getColumnIndex("_id"));
                    Integer seq = parttable.getInt(parttable.getColumnIndex("seq"));
                    String ct = parttable.getString(parttable.getColumnIndex("ct"));
                    String partname = parttable.getString(parttable.getColumnIndex("name"));
                    Integer chset = parttable.getInt(parttable.getColumnIndex("chset"));
                    String cid = parttable.getString(parttable.getColumnIndex("cid"));
                    String cl = parttable.getString(parttable.getColumnIndex("cl"));
                    String text = parttable.getString(parttable.getColumnIndex("text"));

                    part.id = _id;
                    part.seq = seq;
                    part.ct = ct;
                    part.partname = partname;
                    part.chset = chset;
                    part.cid = cid;
                    part.cl = cl;
                    part.text = text;
                    mmsEntity.getPartList().add(part);
                }while (parttable.moveToNext());
            }
            parttable.close();
        }
    }

    public static byte[] getMmsAttachData(String id) {
        byte[] result = null;
        InputStream is = null;
        if (id != null && !id.isEmpty()) {
            Context context = MainApplication.getContext();
            Uri partURI = Uri.parse(MMS_URI_PART + "/" + id);
            try {
                is = context.getContentResolver().openInputStream(partURI);
                if (is != null) {
                    result = inputTobyte(is);
                }
            } catch (IOException e) {
                LogMessagerUtil.WirteLog("ContentValues", e.getMessage());
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        LogMessagerUtil.WirteLog("ContentValues", e.getMessage());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Copies the stream in 100-byte chunks. For example, a 250-byte stream reads 100, 100 and 50
     * bytes, then -1 ends the loop. If a read throws, the result is null even when some bytes were
     * already copied. The stream is always closed here, so callers must not reuse it.
     */
    private static final byte[] inputTobyte(InputStream inStream) {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] imgByte = null;
        byte[] buff = new byte[100]; // buff length
        int rc = 0;
        try {
            // The loop also stops on a read of 0, not only at end of stream.
            while ((rc = inStream.read(buff, 0, 100)) > 0) {
                swapStream.write(buff, 0, rc);
            }
            imgByte = swapStream.toByteArray();
        } catch (Exception e) {
            LogMessagerUtil.WirteLog("ContentValues", e.getMessage());

        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    LogMessagerUtil.WirteLog("ContentValues", e.getMessage());
                }
            }

        }

        return imgByte;
    }

    @Override
    public boolean delete(String s) {
        return false;
    }

    @Override
    public boolean insert(ThreadsEntity threads) {
        Context context = MainApplication.getContext();

        Integer threads_id = getThreadId(context,threads.recipients);
        List<SmsEntity> smsEntityList = threads.getMessageList();
        if (smsEntityList!=null && smsEntityList.size()>0) {
            for (SmsEntity sms : smsEntityList) {
                sms.thread_id = threads_id;
                if (sms.smsType == 0) { //sms
                    insertSMS(context, sms);
                } else if (sms.smsType == 1) { //mms
                    insertMMS(context, sms);
                } else {
                    insertSMS(context, sms);
                }
            }
        }

        return true;
    }

    @Override
    public boolean CheckPermission(){
        boolean bRet = false;
        Cursor cursor = null;
        try {
            Context context = MainApplication.getContext();
            ContentResolver cr =context.getContentResolver();
            cursor = cr.query(Uri.parse(SMS_URI_ALL), null, null, null, null);
            if(cursor != null) {
                CrossProcessCursorWrapper ac = (CrossProcessCursorWrapper) cursor;
                CursorWindow cw = ac.getWindow();
                if (cw == null) {
                    bRet = false;
                } else {
                    bRet = true;
                }
            }else
            {
                bRet = true;
            }
        }catch(Exception ex){
            return false;
        }
        finally {
            if(cursor != null)
            {
                cursor.close();
                cursor = null;
            }
        }
        return bRet;
    }
    /**
     * Probes write access by inserting an empty inbox row and deleting it again at once. A null
     * URI or any exception gives false.
     */
    public boolean CheckSMSWritePermission(){
        boolean bRet = true;
        try {
            Context context = MainApplication.getContext();
            ContentResolver cr =context.getContentResolver();

            ContentValues values = new ContentValues();

            Uri uId = context.getContentResolver().insert(
                    Uri.parse(SMS_URI_INBOX), values);
            if(uId != null)
            {
                bRet = true;
                cr.delete(uId, null, null);
            }else
            {
                bRet = false;
            }

        }catch(Exception ex){
            bRet = false;
        }

        return bRet;
    }
    /**
     * Same probe as CheckPermission, run against the MMS table.
     */
    public boolean CheckPermissionMMS(){

        boolean bRet = false;
        Cursor cursor = null;
        try {
            Context context = MainApplication.getContext();
            ContentResolver cr =context.getContentResolver();
            cursor = cr.query(Uri.parse(MMS_URI_ALL), null, null, null, null);

            if(cursor != null) {
                CrossProcessCursorWrapper ac = (CrossProcessCursorWrapper) cursor;
                CursorWindow cw = ac.getWindow();
                if (cw == null) {
                    bRet = false;
                } else {
                    bRet = true;
                }
            }else
            {
                bRet = true;
            }
        }catch(Exception ex){
            return false;
        }
        finally {
            if(cursor != null)
            {
                cursor.close();
                cursor = null;
            }
        }
        return bRet;
    }
    /**
     * Same insert-then-delete probe as CheckSMSWritePermission, against the MMS inbox.
     */
    public boolean CheckMMSWritePermission(){
        boolean bRet = true;
        try {
            Context context = MainApplication.getContext();
            ContentResolver cr =context.getContentResolver();

            ContentValues values = new ContentValues();

            Uri uId = context.getContentResolver().insert(
                    Uri.parse(MMS_URI_INBOX), values);
            if(uId != null)
            {
                bRet = true;
                cr.delete(uId, null, null);
            }else
            {
                bRet = false;
            }

        }catch(Exception ex){
            bRet = false;
        }

        return bRet;
    }

    /**
     * The target folder comes from sms.type: 1 inbox, 2 sent, 3 draft, 5 failed, 6 queued. Any
     * other type writes nothing. A provider error is logged and not thrown.
     */
    public static void insertSMS(Context conext,SmsEntity sms){
        ContentValues cv = new ContentValues();
        cv.put("thread_id", sms.thread_id);
        cv.put("address", sms.address);
        cv.put("protocol", 0);
        cv.put("read", sms.read);
        cv.put("status", sms.status);
        cv.put("body", sms.body);
        cv.put("date", sms.date);
        try {
            if (sms.type == 1) {
                conext.getContentResolver().insert(Uri.parse(SMS_URI_INBOX), cv);
            } else if (sms.type == 2) {
                conext.getContentResolver().insert(Uri.parse(SMS_URI_SEND), cv);
            } else if (sms.type == 3) {
                conext.getContentResolver().insert(Uri.parse(SMS_URI_DRAFT), cv);
            } else if (sms.type == 5) {
                conext.getContentResolver().insert(Uri.parse(SMS_URI_FAILED), cv);
            } else if (sms.type == 6) {
                conext.getContentResolver().insert(Uri.parse(SMS_URI_QUEUED), cv);
            }
        }catch (Exception e){
            LogMessagerUtil.WirteLog("ContentValues", e.getMessage());
        }
        cv.clear();
    }

    /**
     * Unlike insertSMS, type 6 has no branch, so queued MMS and any unlisted type are not
     * inserted. A failed insert is logged.
     */
    public static void insertMMS(Context conext,SmsEntity mms){
        ContentValues cv = new ContentValues();
        cv.put("date", mms.date);
        cv.put("thread_id", mms.thread_id);
        cv.put("m_id", mms.m_id);
        cv.put("read", mms.read);

        cv.put("sub", mms.sub);
        cv.put("m_size", mms.m_size);
        // sub_cs is written only together with a non-empty subject.
        if (mms.sub!=null && mms.sub.length()>0)
        cv.put("sub_cs", mms.sub_cs);

        cv.put("ct_t", mms.ct_t);
        cv.put("m_cls", mms.m_cls);
        cv.put("v", mms.v);
        cv.put("pri", mms.pri);
        cv.put("tr_id", mms.tr_id);

        Uri res = null;

        try {
            if (mms.type == 1) {
                // Inbox rows get m_type 132, while the sent, draft and failed rows get 128.
                cv.put("m_type", 132);
                res = conext.getContentResolver().insert(Uri.parse(MMS_URI_INBOX), cv);
            } else if (mms.type == 2) {
                cv.put("m_type", 128);
                res = conext.getContentResolver().insert(Uri.parse(MMS_URI_SEND), cv);
            } else if (mms.type == 3) {
                cv.put("m_type", 128);
                res = conext.getContentResolver().insert(Uri.parse(MMS_URI_DRAFT), cv);
            } else if (mms.type == 5) {
                cv.put("m_type", 128);
                res = conext.getContentResolver().insert(Uri.parse(MMS_URI_FAILED), cv);
            }
        }catch (Exception e){
            LogMessagerUtil.WirteLog("ContentValues", e.getMessage());
        }

        cv.clear();

        if (res != null){
            // The last path segment of the inserted row's URI is the new MMS id, and the addr and
            // part rows are keyed by it. Their two try blocks are separate, so a failure in the
            // addresses does not stop the parts.
            String mmsId = res.getLastPathSegment().trim();
            // add to addr
            try {
                createAddr(conext,mms.addrList, mmsId);
            } catch (Exception e) {
                LogMessagerUtil.WirteLog("ContentValues", e.getMessage());
            }

            // add to part
            try {
                createPart(conext,mms, mmsId);
            } catch (Exception e) {
                LogMessagerUtil.WirteLog("ContentValues", e.getMessage());
            }
        }
    }

    private static void createPart(Context context,SmsEntity mms,String id) throws Exception {
        ContentValues mmsPartValue = new ContentValues();
        Uri partUri = Uri.parse("content://mms/" + id + "/part");
        for (PartEntity part : mms.getPartList()) {

            mmsPartValue.put("mid", id);
            mmsPartValue.put("ct", part.ct);
            mmsPartValue.put("name", part.partname);
            // chset is written only for content types that contain "text". A null ct throws here,
            // outside the inner try, so the remaining parts are skipped and the error goes to
            // insertMMS's catch.
            if (part.ct.indexOf("text")!=-1)
            mmsPartValue.put("chset", part.chset);
            mmsPartValue.put("cid", part.cid);
            mmsPartValue.put("cl", part.cl);
            mmsPartValue.put("text", part.text);
            mmsPartValue.put("seq", part.seq);
            try {
                Uri res = context.getContentResolver().insert(partUri, mmsPartValue);
                if (part._data != null && res!=null) {
                    OutputStream os = context.getContentResolver().openOutputStream(res);
                    ByteArrayInputStream is = new ByteArrayInputStream(part._data);
                    byte[] buffer = new byte[256];
                    for (int len = 0; (len = is.read(buffer)) != -1; ) {
                        os.write(buffer, 0, len);
                    }
                    os.close();
                    is.close();
                }
                mmsPartValue.clear();
            }catch (Exception e){
                LogMessagerUtil.WirteLog("ContentValues", e.getMessage());
            }
        }
    }


    private static void createAddr(Context context,ArrayList<AddrEntity> addrList,String id) throws Exception {
        Uri addrUri = Uri.parse("content://mms/"+id+"/addr");
        ContentValues addrValues = new ContentValues();
        for(AddrEntity addrEntity : addrList){
            addrValues.put("address", addrEntity.address);
            addrValues.put("charset", addrEntity.charset);
            addrValues.put("type", addrEntity.type);
            try {
                context.getContentResolver().insert(addrUri, addrValues);
            }catch (Exception e){
                LogMessagerUtil.WirteLog("ContentValues", e.getMessage());
            }
            addrValues.clear();
        }
    }

    /**
     * Each recipient becomes a "recipient" query parameter, so the provider returns the id of the
     * conversation with exactly that recipient set. The first column of the first row is returned;
     * a null or empty cursor gives 0.
     */
    public static Integer getThreadId(Context context, ArrayList<String> recipients) {
        Uri theadId = Uri.parse(MMSSMS_THREADID);
        Uri.Builder uriBuilder = theadId.buildUpon();
        for (String s : recipients) {
            uriBuilder.appendQueryParameter("recipient",s);
        }
        Uri uri = uriBuilder.build();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{ "_id" }, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }

        return 0;
    }

}
