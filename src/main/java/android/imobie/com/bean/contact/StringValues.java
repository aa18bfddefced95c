/*
 * Holds one contact value as text, together with its isdelete flag, which has only a getter here.
 */
package android.imobie.com.bean.contact;

/**
 * One value of a contact. isdelete marks the entries that the desktop program wants written.
 */
public class StringValues {

    private String value;
    private boolean isdelete;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isdelete() {
        return isdelete;
    }

}
