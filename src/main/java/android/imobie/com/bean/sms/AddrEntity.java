/*
 * Public-field holder for one MMS address and its charset.
 */
package android.imobie.com.bean.sms;

/**
 * One address of an MMS (type 137 from, 151 to, as the provider keeps them).
 */
public class AddrEntity {
    public String address;
    public int type;
    public int charset;
}
