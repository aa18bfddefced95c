/*
 * Public-field holder for one message; addrList and partList start empty, so code that fills them
 * can add to them without a null check.
 */
package android.imobie.com.bean.sms;

import java.util.ArrayList;

/**
 * One message of a conversation. smsType is 0 for an SMS and 1 for an MMS; type is the SMS box or
 * the MMS msg_box. The MMS columns, addrList and partList are left empty for an SMS.
 */
public class SmsEntity {
    public int _id;
    public int thread_id;
    public int smsType;
    public int type;
    public long date;
    public int read;
    public int status;
    public String address;
    public String body;
    public String sub;
    public int sub_cs;
    public String m_id;
    public int m_size;
    public String ct_t;
    public String m_cls;
    public int v;
    public int pri;
    public String tr_id;
    public ArrayList<AddrEntity> addrList = new ArrayList<AddrEntity>();
    /**
     * partList is private, but getPartList returns the live list, so adding to the returned list
     * changes this message.
     */
    private ArrayList<PartEntity> partList = new ArrayList<PartEntity>();

    public ArrayList<AddrEntity> getAddrList() {
        return addrList;
    }

    public ArrayList<PartEntity> getPartList() {
        return partList;
    }
}
