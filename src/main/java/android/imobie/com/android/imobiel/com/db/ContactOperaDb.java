/*
 * Moves contacts between the Android contacts provider and a Netty socket channel. queryAll walks
 * the Contacts table, gathers each contact's Data rows by MIME type into a ContactData, checks for
 * a photo, and sends the contact as JSON through the channel, then writes an END marker. Contact
 * JSON is sent only when a channel was given through the one-argument constructor. insert first
 * picks or creates a raw contact id, because every data row it writes must point at one; delete
 * removes a raw contact and its data rows. Read and write permission are probed with a real query
 * and with a raw contact that is inserted and then deleted.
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
import android.imobie.com.bean.contact.ContactData;
import android.imobie.com.bean.contact.LableValues;
import android.imobie.com.bean.contact.StringValues;
import android.imobie.com.communicate.ToolCommunicat;
import android.imobie.com.util.ChannelWriterHelper;
import android.imobie.com.util.LogMessagerUtil;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.channel.Channel;

/**
 * Implements IOperaDb for ContactData. All provider access goes through the ContentResolver of
 * MainApplication.getContext(), so that context must be available before any method runs.
 */
public class ContactOperaDb implements IOperaDb<ContactData> {
    private final static String TAG = ContactOperaDb.class.getName();
    private Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
    private Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    private Uri emailUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
    private Uri addressUri = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;
    /**
     * Generic Data table. insert writes every detail row (name, phone, email and the rest) here,
     * with MIMETYPE selecting the kind of row.
     */
    private Uri dataUri=ContactsContract.Data.CONTENT_URI;
    /**
     * Raw contacts own the data rows. insert creates one here when it needs a new contact, and
     * delete() removes by its _ID.
     */
    private Uri rawcontactsUri=ContactsContract.RawContacts.CONTENT_URI;
    /**
     * Stays null with the no-argument constructor; WriteContactToSocket then sends nothing.
     */
    private Channel socketChannel = null;
    /**
     * Serialises each ContactData to JSON for the channel; WriteContactToSocket recreates it if it
     * is null.
     */
    private Gson gson = null;

    /**
     * Instance without a channel, for calls that never write to the socket, such as insert,
     * delete, getPhotoByte and the permission probes.
     */
    public ContactOperaDb() {
        gson = new Gson();
    }

    /**
     * Keeps the channel that queryAll streams each contact's JSON and the END marker to.
     */
    public ContactOperaDb(Channel channel) {
        socketChannel = channel;
        gson = new Gson();
    }

    /**
     * For every row of the Contacts table, queries all Data rows of that contact, maps each row by
     * MIMETYPE onto ContactData fields, records whether a photo exists, and writes the contact
     * before moving to the next one. If the Contacts query throws, the error is logged and the
     * cursor stays null, so no contact is sent and only END is written.
     */
    @Override
    public List<ContactData> queryAll() {
        Context context = MainApplication.getContext();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(contactsUri, null, null, null, null);
        } catch (Exception ex) {
            LogMessagerUtil.WirteLog(TAG,ex.getMessage());
        }
        List<ContactData> contactList = new ArrayList<ContactData>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ContactData contactData = new ContactData();
                // Aggregated contact _id. It filters the Data query and the photo check, and
                // insert later compares it through checkContactIDExistence.
                int contactid = cursor.getInt(cursor.getColumnIndex("_id"));
                contactData.setId(contactid);
                //get raw contact id
                int rawContactId = cursor.getInt(cursor.getColumnIndex("name_raw_contact_id"));
                // insert reuses this raw contact id when the contact still exists, so new data
                // rows attach to the raw contact reported here.
                contactData.setRowContactId(rawContactId);
                //get DisplayName
                String contactName = cursor.getString(cursor.getColumnIndex("display_name"));
                StringValues contactValues = new StringValues();
                contactValues.setValue(contactName);
                contactData.setDisplayname(contactValues);

                // Phone.CONTACT_ID is the same contact_id column as Data.CONTACT_ID, so this
                // returns every kind of data row for the contact, not only phone rows.
                Cursor dataCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{String.valueOf(contactid)}, null);
                if (dataCursor != null && dataCursor.moveToFirst()) {
                    do {
                        String type = null;
                        String value = null;
                        String label = null;
                        // Read for every row: DATA1 is the main value, DATA2 the type code, and
                        // data3 the custom label used when the type is custom. For StructuredName
                        // rows the same three columns are read as display, given and family name.
                        String customlabel="";
                        // Each row has its own try. If one row fails, for example because a null
                        // MIMETYPE makes type.equals throw, the error is logged and the loop goes
                        // on with the next row.
                        try {
                            //MimeType
                            int columnIndex = dataCursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
                            type = dataCursor.getString(columnIndex);
                            value = dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.Data.DATA1));
                            label = dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.Data.DATA2));
                             customlabel=dataCursor.getString(dataCursor.getColumnIndex("data3"));
                            // A StructuredName row maps DATA1 to DATA9, in order, to display name,
                            // given name, family name, prefix, middle name, suffix and the given,
                            // middle and family phonetic names.
                            if (type.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                                StringValues structName = contactData.getStructuredname();
                                // continue inside a do-while jumps to the moveToNext() test, so it
                                // only skips this row. The row is used only when
                                // getStructuredname() returns a non-null holder whose value is
                                // null or empty. Once a name is filled, later name rows of the
                                // contact are ignored, and a null holder causes every name row to
                                // be skipped.
                                if (structName == null || (structName.getValue() != null && !structName.getValue().isEmpty()))
                                    continue;

                                StringValues structuredValues = new StringValues();
                                structuredValues.setValue(value);
                                contactData.setStructuredname(structuredValues);
                                StringValues firstNameValues = new StringValues();
                                firstNameValues.setValue(label);
                                contactData.setFirstName(firstNameValues);
                                StringValues customLableValues = new StringValues();
                                customLableValues.setValue(customlabel);
                                contactData.setLastName(customLableValues);
                                String prefix = dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.Data.DATA4));
                                StringValues prefixValues = new StringValues();
                                prefixValues.setValue(prefix);
                                contactData.setNamePrefix(prefixValues);
                                String middleName = dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.Data.DATA5));
                                StringValues middleValues = new StringValues();
                                middleValues.setValue(middleName);
                                contactData.setMiddleName(middleValues);
                                String postfix = dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.Data.DATA6));
                                StringValues postfixValues = new StringValues();
                                postfixValues.setValue(postfix);
                                contactData.setNamePostfix(postfixValues);
                                String firstPhoneticize = dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.Data.DATA7));
                                StringValues firstPhoneticizeValues = new StringValues();
                                firstPhoneticizeValues.setValue(firstPhoneticize);
                                contactData.setFirstPhoneticize(firstPhoneticizeValues);
                                String middlePhoneticize = dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.Data.DATA8));
                                StringValues middlePhoneticizeValues = new StringValues();
                                middlePhoneticizeValues.setValue(middlePhoneticize);
                                contactData.setMiddlePhoneticize(middlePhoneticizeValues);
                                String lastPhoneticize = dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.Data.DATA9));
                                StringValues lastPhoneticizeValues = new StringValues();
                                lastPhoneticizeValues.setValue(lastPhoneticize);
                                contactData.setLastPhoneticize(lastPhoneticizeValues);
                            } else if (type.equals(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)) {
                                // Each Nickname row replaces the holder, so only the last one read
                                // is kept.
                                StringValues nickenameValues = new StringValues();
                                nickenameValues.setValue(value);
                                contactData.setNickname(nickenameValues);
                            } else if (type.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {

                                // A missing type code becomes 1 through ConvertToInteger, and
                                // unparsable text becomes TYPE_HOME. Example: label "2" calls
                                // Phone.getTypeLabelResource(2), the mobile label resource, which
                                // getLableText turns into a localised string.
                                int Labelint = Phone.getTypeLabelResource(ConvertToInteger(label, Phone.TYPE_HOME));
                                LableValues phoneNumber = getLableText(label, Labelint,customlabel, value);
                                // The list is created on first use when the getter returns null,
                                // so a contact with no phone rows leaves phoneData as it was.
                                List<LableValues> phoneDatas = contactData.getPhoneData();
                                if (phoneDatas == null) {
                                    phoneDatas = new ArrayList<LableValues>();
                                    phoneDatas.add(phoneNumber);
                                    contactData.setPhoneData(phoneDatas);
                                } else {
                                    phoneDatas.add(phoneNumber);
                                }
                            } else if (type.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                                // Same pattern as phones: the type code in DATA2 picks the label
                                // resource, and TYPE_HOME is used when the code is not a number.
                                int Labelint = Email.getTypeLabelResource(ConvertToInteger(label, Email.TYPE_HOME));
                                LableValues lableValue = getLableText(label, Labelint, customlabel,value);

                                List<LableValues> emailDataDatas = contactData.getEmailData();
                                if (emailDataDatas == null) {
                                    emailDataDatas = new ArrayList<LableValues>();
                                    emailDataDatas.add(lableValue);
                                    contactData.setEmailData(emailDataDatas);
                                } else {
                                    emailDataDatas.add(lableValue);
                                }
                            } else if (type.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
                                // Photo bytes are not copied into the JSON; CheckContactIsImage
                                // records after the loop whether a photo exists.
                                continue;
                            } else if (type.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
                                // In an Organization row, DATA1 is the company and DATA4 the
                                // title. insert writes them back as Organization.DATA1 and
                                // Organization.TITLE, which is that same DATA4 column. A later
                                // Organization row overwrites both fields.
                                String options = dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.Data.DATA4));
                                StringValues companyNameValues = new StringValues();
                                companyNameValues.setValue(value);
                                contactData.setCompanyName(companyNameValues);
                                StringValues jobNameValues = new StringValues();
                                jobNameValues.setValue(options);
                                contactData.setCompanyJob(jobNameValues);
                                continue;
                            } else if (type.equals(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)) {
                                // The IM label comes from the protocol code in DATA5, not the type
                                // in DATA2. Unparsable text falls back to PROTOCOL_MSN, and an
                                // empty DATA5 gives 1. getLableText still receives DATA2 as label,
                                // so a DATA2 of "0" shows customlabel instead.
                                String data2 = dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.Data.DATA5));
                                int Labelint = ContactsContract.CommonDataKinds.Im.getProtocolLabelResource(ConvertToInteger(data2, ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN));
                                LableValues lableValue = getLableText(label, Labelint,customlabel,value);
                                List<LableValues> imDatas = contactData.getImData();
                                if (imDatas == null) {
                                    imDatas = new ArrayList<LableValues>();
                                    imDatas.add(lableValue);
                                    contactData.setImData(imDatas);
                                } else {
                                    imDatas.add(lableValue);
                                }
                                continue;
                            } else if (type.equals(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)) {
                                // Only the last Note row survives, because each one replaces the
                                // holder.
                                StringValues noteValues = new StringValues();
                                noteValues.setValue(value);
                                contactData.setNote(noteValues);
                                continue;
                            } else if (type.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)) {
                                // DATA1 of a postal row is the formatted address; the separate
                                // street, city and other parts are not copied.
                                int Labelint = StructuredPostal.getTypeLabelResource(ConvertToInteger(label, StructuredPostal.TYPE_HOME));
                                LableValues lableValue = getLableText(label, Labelint, customlabel,value);
                                List<LableValues> addressDatas = contactData.getAddressData();
                                if (addressDatas == null) {
                                    addressDatas = new ArrayList<LableValues>();
                                    addressDatas.add(lableValue);
                                    contactData.setAddressData(addressDatas);
                                } else {
                                    addressDatas.add(lableValue);
                                }
                            } else if (type.equals(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)) {
                                // Group membership is left out of the contact that is sent.
                                continue;
                            } else if (type.equals(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)) {
                                // Websites keep only the URL with no type label, so insert writes
                                // them back without a DATA2 value.
                                List<StringValues> websiteDatas = contactData.getWebsiteData();
                                if (websiteDatas == null) {
                                    websiteDatas = new ArrayList<StringValues>();
                                    StringValues webValues = new StringValues();
                                    webValues.setValue(value);
                                    websiteDatas.add(webValues);
                                    contactData.setWebsiteData(websiteDatas);
                                } else {
                                    StringValues webValues = new StringValues();
                                    webValues.setValue(value);
                                    websiteDatas.add(webValues);
                                }
                            } else if (type.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)) {

                                // The event type code picks the label resource; unparsable text
                                // falls back to TYPE_ANNIVERSARY, and an empty code becomes 1.
                                int Labelint = Event.getTypeResource(ConvertToInteger(label, Event.TYPE_ANNIVERSARY));
                                LableValues lableValue = getLableText(label, Labelint,customlabel, value);
                                List<LableValues> eventDatas = contactData.getEventData();
                                if (eventDatas == null) {
                                    eventDatas = new ArrayList<LableValues>();
                                    eventDatas.add(lableValue);
                                    contactData.setEventData(eventDatas);
                                } else {
                                    eventDatas.add(lableValue);
                                }
                            } else if (type.equals(ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE)) {
                                // Relations follow the same label rules; unparsable type text
                                // falls back to TYPE_ASSISTANT.
                                int Labelint = Relation.getTypeLabelResource(ConvertToInteger(label, Relation.TYPE_ASSISTANT));
                                LableValues lableValue = getLableText(label, Labelint,customlabel, value);
                                List<LableValues> relationDatas = contactData.getRelationData();
                                if (relationDatas == null) {
                                    relationDatas = new ArrayList<LableValues>();
                                    relationDatas.add(lableValue);
                                    contactData.setRelationData(relationDatas);
                                } else {
                                    relationDatas.add(lableValue);
                                }
                            } else if (type.equals(ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE)) {

                            }
                        } catch (Exception ex) {
                            LogMessagerUtil.WirteLog(TAG, ex.toString());
                        }
                    } while (dataCursor.moveToNext());
                }
                // Closed once per contact, so only one Data cursor is open at a time.
                if (dataCursor != null) {
                    dataCursor.close();
                }
                // One extra query per contact; only a true or false value goes into the JSON,
                // which keeps the photo blob out of each contact's message.
                contactData.setImage(CheckContactIsImage(contactid));
                // Sending inside the loop puts each contact on the wire before the next contact's
                // data rows are read.
                WriteContactToSocket(contactData);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // The END marker tells the receiver the stream has ended. It is written even when the
        // Contacts query failed or returned no rows.
        ChannelWriterHelper.Writer(this.socketChannel, ToolCommunicat.GetResultBytes("END"),0);
        return contactList;
    }

    /**
     * Writes a contact to the socket as JSON, waiting until the channel is writable.
     */
    private void WriteContactToSocket(ContactData contactData) {
        if (gson == null) gson = new Gson();

        String jsonStr = gson.toJson(contactData);
        // Turns the JSON into the bytes written to the channel; a null result means nothing is
        // sent for this contact.
        byte[] contactByte = ToolCommunicat.GetResultBytes(jsonStr);
        if (socketChannel != null && contactByte != null) {
            // The write happens only after the channel reports writable; a closed channel gets
            // nothing.
            if (!ChannelWriterHelper.WaitWritable(socketChannel)) {
                return;
            }
            ChannelWriterHelper.Writer(socketChannel, contactByte, 1);

        }
    }

    /**
     * Parses an integer; null or empty input gives 1, unparsable input gives defaultVal.
     */
    private int ConvertToInteger(String convertString, int defaultVal) {
        // Example: ("3", TYPE_HOME) gives 3. ("x", TYPE_HOME) keeps TYPE_HOME because the parse
        // exception is swallowed. ("", anything) returns 1 before the default is used.
        int result = defaultVal;
        if (convertString == null || convertString.isEmpty()) {
            return 1;
        }
        try {
            result = Integer.parseInt(convertString);
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Checks whether the contact has a photo row.
     */
    private boolean CheckContactIsImage(int contactId) {
        // A matching row is enough for true; the PHOTO blob itself is not read. A null cursor
        // gives false.
        boolean result = false;
        Context context = MainApplication.getContext();
        // Selects rows of this contact with the Photo MIME type; only the contact id is bound as
        // an argument.
        Cursor dataCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]
                        {ContactsContract.CommonDataKinds.Photo.PHOTO},
                ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'",
                new String[]{String.valueOf(contactId)}, null);
        if (dataCursor != null) {
            if (dataCursor.getCount() > 0) {
                result = true;
            }
            dataCursor.close();
        }
        return result;
    }

    /**
     * get the photo of contact byte[]
     */
    public byte[] getPhotoByte(String contactId) {
        // Returns the PHOTO blob of the first photo row for the contact, or null when there is no
        // such row or no cursor. It uses the same selection as CheckContactIsImage, so a true
        // result there means this finds a row.
        byte[] data = null;
        Context context = MainApplication.getContext();
        Cursor dataCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]
                        {ContactsContract.CommonDataKinds.Photo.PHOTO},
                ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'",
                new String[]{String.valueOf(contactId)}, null);
        if (dataCursor != null) {
            if (dataCursor.getCount() > 0) {
                dataCursor.moveToFirst();
                data = dataCursor.getBlob(dataCursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));

            }
            dataCursor.close();
        }
        return data;
    }

    /**
     * A label type of "0" is the platform custom type, so the user's own text in customLabel is
     * shown. Any other code is resolved through Labelint to a platform string, and customLabel is
     * used if that lookup throws. Example: label "0" with customLabel "Gym" gives lable "Gym". The
     * raw code is kept as labletype so insert can write it back to DATA2.
     */
    private LableValues getLableText(String label, int Labelint,String customLabel, String value) {
        LableValues lablevalue = new LableValues();
        String labelString = "";
        if (label != null && label.equals("0")) {
            labelString = customLabel;
        } else {
            try{
                labelString= MainApplication.getContext().getString(Labelint);
            }catch (Exception e){
                labelString = customLabel;
            }
        }
        lablevalue.setLabletype(label);
        lablevalue.setLable(labelString);
        lablevalue.setValue(value);
        return lablevalue;
    }

    /**
     * id is taken as a raw contact _ID. The raw contact row is removed first, and only if that
     * removed at least one row are the Data rows with that RAW_CONTACT_ID removed too. Returns
     * false when nothing matched or when an exception occurred.
     */
    @Override
    public boolean delete(String id) {
        boolean result = true;
        Context context = MainApplication.getContext();
        try {
            // Phone._ID is the plain _id column, so against rawcontactsUri this matches the raw
            // contact's own id.
            int flag=context.getContentResolver().delete(rawcontactsUri, ContactsContract.CommonDataKinds.Phone._ID + "=?", new String[]{""+id});
            if(flag>0){
                context.getContentResolver().delete(dataUri, ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + "=?", new String[]{""+id});
            }else{
                return false;
            }
        } catch (Exception ex) {
            result = false;
            LogMessagerUtil.WirteLog(TAG, ex.toString());
        }
        return result;
    }

    /**
     * Writes a ContactData as provider rows. It picks the raw contact, writes one StructuredName
     * row, one Data row per included phone, email, IM, address, website and event, and single rows
     * for organization, nickname and note. An entry is written only when its isdelete() returns
     * true. Returns true once a raw contact id exists; the results of the data inserts are not
     * checked.
     */
    @Override
    public boolean insert(ContactData contactData) {
        Context context = MainApplication.getContext();
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        long rawContactID=-1;
        // An id of 0 means there is no contact id, so a new raw contact is created. A non-zero id
        // whose contact still exists reuses rowContactId from queryAll; otherwise a new raw
        // contact is created, so data is not attached to a contact that no longer exists.
        if(contactData.getId()==0){//insert new contact
            // values is still empty here, so the raw contact row is inserted with no columns set.
            rawContactID= this.createContactID(contactData,values);
        }else{
            boolean checkExistence=checkContactIDExistence(context,contactData.getId());
            if(checkExistence ){
                rawContactID=contactData.getRowContactId();
            }else{
                rawContactID=this.createContactID(contactData,values);
            }
        }
        // Without a raw contact no data row can be written, so the contact is not added.
        if(rawContactID==-1){
            return false;
        }
        // One values object serves every row below and is cleared after each insert, so no column
        // from one kind of row carries into the next.
        values.put(Data.RAW_CONTACT_ID,rawContactID);
        values.put(Data.MIMETYPE,StructuredName.CONTENT_ITEM_TYPE);

        // Each name part needs a non-null holder with isdelete() true and a non-empty value; a
        // part that fails this is left out of the row.
        StringValues fristName=contactData.getFirstName();
        if(fristName!=null&&fristName.isdelete()){
            if(fristName.getValue()!=null && !fristName.getValue().isEmpty()){
                values.put(StructuredName.DATA2,fristName.getValue());
            }
        }
        StringValues lastName=contactData.getLastName();
        if(lastName!=null&&lastName.isdelete()){
            if(lastName.getValue()!=null && !lastName.getValue().isEmpty()){
                values.put(StructuredName.DATA3,lastName.getValue());
            }
        }
        StringValues namePrefix=contactData.getNamePrefix();
        if(namePrefix!=null&&namePrefix.isdelete()){
            if(namePrefix.getValue()!=null && !namePrefix.getValue().isEmpty()){
                values.put(StructuredName.DATA4,namePrefix.getValue());
            }
        }
        StringValues middleName=contactData.getMiddleName();
        if(middleName!=null&&middleName.isdelete()){
            if(middleName.getValue()!=null && !middleName.getValue().isEmpty()){
                values.put(StructuredName.DATA5,middleName.getValue());
            }
        }
        StringValues namePostfix=contactData.getNamePostfix();
        if(namePostfix!=null&&namePostfix.isdelete()){
            if(namePostfix.getValue()!=null && !namePostfix.getValue().isEmpty()){
                values.put(StructuredName.DATA6,namePostfix.getValue());
            }
        }
        // The display name is used only when structuredname is null or its isdelete() is false. A
        // structuredname that is included but empty writes no DATA1 and does not fall back.
        StringValues structName=contactData.getStructuredname();
        if(structName!=null&&structName.isdelete()){
            if(structName.getValue()!=null && !structName.getValue().isEmpty()){
                values.put(StructuredName.DATA1,structName.getValue());
            }
        }else{
            StringValues displayName=contactData.getDisplayname();
            if(displayName!=null && displayName.getValue()!=null && !displayName.getValue().isEmpty() && displayName.isdelete()){
                values.put(StructuredName.DATA1,displayName.getValue());
            }
        }
        StringValues firstPhoneticize=contactData.getFirstPhoneticize();
        if(firstPhoneticize!=null&&firstPhoneticize.isdelete()){
            if(firstPhoneticize.getValue()!=null && !firstPhoneticize.getValue().isEmpty()){
                values.put(StructuredName.DATA7,firstPhoneticize.getValue());
            }
        }
        StringValues middlePhoneticize=contactData.getMiddlePhoneticize();
        if(middlePhoneticize!=null&&middlePhoneticize.isdelete()){
            if(middlePhoneticize.getValue()!=null && !middlePhoneticize.getValue().isEmpty()){
                values.put(StructuredName.DATA8,middlePhoneticize.getValue());
            }
        }
        StringValues lastPhoneticize=contactData.getLastPhoneticize();
        if(lastPhoneticize!=null&&lastPhoneticize.isdelete()){
            if(lastPhoneticize.getValue()!=null && !lastPhoneticize.getValue().isEmpty() ){
                values.put(StructuredName.DATA9,lastPhoneticize.getValue());
            }
        }
        // The name row is inserted even when no name part was added, which leaves a StructuredName
        // row with only the raw id and MIME type.
        contentResolver.insert(this.dataUri,values);
        values.clear();

        List<LableValues> phoneList=contactData.getPhoneData();
        if(phoneList!=null && phoneList.size()>0){
            for (LableValues x : phoneList) {
                if (x == null || !x.isdelete()) continue;
                // Unlike name parts, phones are written with whatever label type and value they
                // carry, including null.
                values.put(Phone.RAW_CONTACT_ID,rawContactID);
                values.put(Data.MIMETYPE,Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.DATA2,x.getLabletype());
                values.put(Phone.DATA1,x.getValue());
                contentResolver.insert(this.dataUri,values);
                values.clear();
            }
        }
        List<LableValues> emailList=contactData.getEmailData();
        if(emailList!=null &&emailList.size()>0){
            for (LableValues lable : emailList) {
                if (lable == null || !lable.isdelete()) continue;
                // Phone.RAW_CONTACT_ID is the shared raw_contact_id column, so it links rows of
                // every kind, not only phones.
                values.put(Phone.RAW_CONTACT_ID,rawContactID);
                values.put(Data.MIMETYPE,Email.CONTENT_ITEM_TYPE);
                values.put(Email.DATA2,lable.getLabletype());
                values.put(Email.DATA1,lable.getValue());
                contentResolver.insert(this.dataUri,values);
                values.clear();
            }
        }
        // Counts the organization fields added. Company and title share one Organization row: the
        // first included field adds the raw id and MIME type, the title adds TITLE to the same
        // values, and one insert runs only when the count is positive. Example: company excluded
        // and title included gives a count of 1 and a row with TITLE only.
        int isInsertJobName=0;
        StringValues companyName=contactData.getCompanyName();
        StringValues companyJob=contactData.getCompanyJob();
        if(companyName!=null&&companyName.isdelete()){
            values.put(Phone.RAW_CONTACT_ID,rawContactID);
            values.put(Data.MIMETYPE,Organization.CONTENT_ITEM_TYPE);
            values.put(Organization.DATA1,companyName.getValue());
            isInsertJobName=isInsertJobName+1;
        }
        if(companyJob!=null&&companyJob.isdelete()){
            if(isInsertJobName==0){
                values.put(Phone.RAW_CONTACT_ID,rawContactID);
                values.put(Data.MIMETYPE,Organization.CONTENT_ITEM_TYPE);
            }
            values.put(ContactsContract.CommonDataKinds.Organization.TITLE,companyJob.getValue());
            isInsertJobName=isInsertJobName+1;
        }
        if(isInsertJobName>0){
            contentResolver.insert(this.dataUri,values);
            values.clear();
        }

        List<LableValues> IMList=contactData.getImData();
        if(IMList!=null&&IMList.size()>0){
            for (LableValues lable : IMList) {
                if (lable == null || !lable.isdelete()) continue;
                values.put(Phone.RAW_CONTACT_ID,rawContactID);
                values.put(Data.MIMETYPE,ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
                // The stored label type goes back into DATA2, the column queryAll read it from.
                values.put(ContactsContract.CommonDataKinds.Im.DATA2,lable.getLabletype());
                values.put(ContactsContract.CommonDataKinds.Im.DATA1,lable.getValue());
                contentResolver.insert(this.dataUri,values);
                values.clear();
            }
        }
        StringValues nickName=contactData.getNickname();
        // Nickname and note are written only when included and non-empty, as at most one row each.
        if(nickName!=null&&nickName.isdelete()&&nickName.getValue()!=null&&!nickName.getValue().isEmpty()){
            values.put(Phone.RAW_CONTACT_ID,rawContactID);
            values.put(Data.MIMETYPE,Nickname.CONTENT_ITEM_TYPE);
            values.put(Nickname.DATA1,nickName.getValue());
            contentResolver.insert(this.dataUri,values);
            values.clear();
        }
        StringValues noteValues=contactData.getNote();
        if(noteValues!=null&&noteValues.isdelete()&&noteValues.getValue()!=null&&!noteValues.getValue().isEmpty()){
            values.put(Phone.RAW_CONTACT_ID,rawContactID);
            values.put(Data.MIMETYPE,Note.CONTENT_ITEM_TYPE);
            // Nickname.DATA1 is the generic data1 column, which is also where a Note row stores
            // its text.
            values.put(Nickname.DATA1,noteValues.getValue());
            contentResolver.insert(this.dataUri,values);
            values.clear();
        }
        List<LableValues> addressList=contactData.getAddressData();
        if(addressList!=null&&addressList.size()>0){
            for (LableValues lable : addressList) {
                if (lable == null || !lable.isdelete()) continue;
                values.put(Phone.RAW_CONTACT_ID,rawContactID);
                values.put(Data.MIMETYPE,StructuredPostal.CONTENT_ITEM_TYPE);
                // The address goes back as the formatted address in DATA1 with its type code in
                // DATA2, as queryAll read it.
                values.put(StructuredPostal.DATA1,lable.getValue());
                values.put(StructuredPostal.DATA2,lable.getLabletype());
                contentResolver.insert(this.dataUri,values);
                values.clear();
            }
        }
        List<StringValues> websites=contactData.getWebsiteData();
        if(websites!=null && websites.size()>0){
            for (StringValues web : websites) {
                if (web == null || !web.isdelete()) continue;
                // Empty URLs are skipped, so no Website row is written without a value.
                if (web.getValue() == null || web.getValue().isEmpty()) continue;
                values.put(Phone.RAW_CONTACT_ID,rawContactID);
                values.put(Data.MIMETYPE,Website.CONTENT_ITEM_TYPE);
                values.put(Website.DATA1,web.getValue());
                contentResolver.insert(this.dataUri,values);
                values.clear();
            }
        }
        List<LableValues> eventList=contactData.getEventData();
        if(eventList!=null&& eventList.size()>0){
            for (LableValues lable : eventList) {
                if (lable == null || !lable.isdelete()) continue;
                values.put(Phone.RAW_CONTACT_ID,rawContactID);
                values.put(Data.MIMETYPE,Event.CONTENT_ITEM_TYPE);
                // DATA1 holds the event date text as queryAll read it, and DATA2 holds the type
                // code.
                values.put(Event.DATA1,lable.getValue());
                values.put(Event.DATA2,lable.getLabletype());
                contentResolver.insert(this.dataUri,values);
                values.clear();
            }
        }
        return true;
    }
    /**
     * Read-permission probe. A query that throws gives false. A returned cursor must be a
     * CrossProcessCursorWrapper with a non-null window; a cursor of any other class fails the cast
     * and also gives false. A null cursor counts as permitted. The finally block closes the cursor
     * on every path.
     */
    @Override
    public boolean CheckPermission(){
        boolean result=false;
        Cursor cursor=null;
        try{
            Context context=MainApplication.getContext();
            ContentResolver contentResolver = context.getContentResolver();
            cursor=contentResolver.query(this.contactsUri,null,null,null,null);
            if(cursor!=null){
                CrossProcessCursorWrapper ac=(CrossProcessCursorWrapper)cursor;
                CursorWindow cw=ac.getWindow();
                if(cw!=null){
                    result=true;
                }
            }else{
                result= true;
            }
        }catch (Exception e){
            return false;
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Write-permission probe. Inserts an empty raw contact and, if it got a positive id, deletes
     * it again through its own URI before returning true. A null URI, a non-positive id or any
     * exception gives false.
     */
    public boolean CheckWritePermission(){
        boolean result=true;
        try{
            Context contextContacts=MainApplication.getContext();
            ContentResolver contentResolver=contextContacts.getContentResolver();
            ContentValues values = new ContentValues();
            Uri rawContactUri =   contextContacts.getContentResolver().insert(this.rawcontactsUri, values);
            if(rawContactUri==null){
                return false;
            }
            long rawContactId = ContentUris.parseId(rawContactUri);
            if(rawContactId<=0) return false;
            contentResolver.delete(rawContactUri,null,null);
            return true;
        }catch (Exception ex){
            return false;
        }
    }


    /**
     * Finds the raw contact id of the contact whose phone number ends with the given number.
     * @param phoneNumber  The mobile phone number
     * @return long the raw contact id, or -1 if none is found
     */
    private static long getContactID(Context context, String phoneNumber) {
        // The leading % makes this a suffix match on the stored text: "5551234" matches
        // "0105551234" but not "555-1234", because formatting characters are compared too. With
        // several matches, only the first row's raw id is returned.
        long name_raw_contact_id = -1;
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{"name_raw_contact_id"},
                Phone.DATA1 + " like ?", new String[]{"%" + phoneNumber},
                null);
        if (null == cur)
            return name_raw_contact_id;
        if (cur.moveToFirst()) {
            name_raw_contact_id = cur.getLong(cur.getColumnIndex("name_raw_contact_id"));
        }
        cur.close();
        return name_raw_contact_id;
    }
     /* check Contacts's ContactId Existence
    * @param the query context
    * @param contactID
    * */

    private boolean checkContactIDExistence(Context context,int contactID){
        // Looks up the aggregated contact by _ID; the int is put directly into the selection text.
        boolean Existence=false;
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(this.contactsUri,
                new String[]{ContactsContract.Contacts._ID},
                ContactsContract.Contacts._ID +"="+contactID, null,null);
        if (null == cur)
            return false;
        // true only when the first row's _ID equals contactID; a null cursor or an empty result
        // gives false.
        long cID=-1;
        if (cur.moveToFirst()) {
            cID = cur.getLong(cur.getColumnIndex(ContactsContract.Contacts._ID));
            if(cID==contactID){
                Existence= true;
            }else{
                Existence= false;
            }
        }
        cur.close();
        return Existence;
    }

    /**
     * Inserts a raw contact with the given values (empty when called from insert) and returns its
     * id. If insert returns null, ContentUris.parseId throws; the error is logged and -1 is
     * returned, which insert treats as failure.
     */
    private long createContactID(ContactData contactData,ContentValues values){
        long rawContactID=-1;
        Context contextApp=MainApplication.getContext();
        if (rawContactID==-1) {
            Context context=MainApplication.getContext();
            ContentResolver contentResolver = context.getContentResolver();
            // insert an empty raw contact and take its id
            try {
                Uri rawContactUri = contextApp.getContentResolver().insert(rawcontactsUri, values);
                rawContactID=ContentUris.parseId(rawContactUri);
            }catch (Exception ex){
                LogMessagerUtil.WirteLog(TAG, ex.getMessage());
            }
        }
        return rawContactID;
    }

}
