/*
 * Plain holder for one call log row, filled and read only through its setters and getters; it does
 * no reading of its own.
 */
package android.imobie.com.bean;

/**
 * One call log entry; duration is in seconds.
 */
public class CallsData {

    private String id;
    private String number;
    private long date;
    /**
     * The provider's call type code, kept as the raw int.
     */
    private int type;
    private String cachedname;
    /**
     * Seconds, so a call of 2 minutes 5 seconds holds 125.
     */
    private int duration;

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCachedname(String cachedname) {
        this.cachedname = cachedname;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

}
