/*
 * Public-field holder for one MMS part: seq gives the part's place in the message, ct is its
 * content type and text holds a text part's content.
 */
package android.imobie.com.bean.sms;

/**
 * One part of an MMS. _data carries the content of a binary part on import; on export it stays
 * empty and the desktop program asks for the part's bytes by id.
 */
public class PartEntity {
    public String id;
    public int seq;
    public String ct;
    public String partname;
    public int chset;
    public String cid;
    public String cl;
    public String text;
    public byte[] _data;
}
