/*
 * Public-field holder for one conversation; recipients and messageList are created empty, and
 * their getters return the lists themselves, so callers fill them in place.
 */
package android.imobie.com.bean.sms;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation as it travels to and from the desktop program: its row of the threads table,
 * its recipients' addresses and its messages, SMS and MMS alike.
 */
public class ThreadsEntity {
    public int id;
    public int type;
    public long date;
    /**
     * message_count is a field of its own; nothing here keeps it equal to the size of messageList.
     */
    public int message_count;
    public String snippet;
    public String threadsname;
    public long contactId;
    public boolean isHeadImage;
    public ArrayList<String> recipients = new ArrayList<String>();
    private List<SmsEntity> messageList = new ArrayList<SmsEntity>();

    public ArrayList<String> getRecipients() {
        return recipients;
    }

    public List<SmsEntity> getMessageList() {
        return messageList;
    }
}
