/*
 * Holds a contact value with its label; it does no work beyond its accessors, and lable can be set
 * but not read back through this class.
 */
package android.imobie.com.bean.contact;

/**
 * One labelled value of a contact (a phone, an email, ...); labletype is the provider's type.
 */
public class LableValues {

    private String lable;
    private String labletype;
    private String value;
    /**
     * Starts false and is read through isdelete().
     */
    private boolean isdelete;

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getLabletype() {
        return labletype;
    }

    public void setLabletype(String labletype) {
        this.labletype = labletype;
    }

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
