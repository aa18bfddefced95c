/*
 * Serializable pair of a code string and a file length held as a long; they start as null and 0
 * and change only through the setters.
 */
package android.imobie.com.bean;

import java.io.Serializable;

public class FileInfoData implements Serializable{

    private String code;
    private long fileLen;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getFileLen() {
        return fileLen;
    }

    public void setFileLen(long fileLen) {
        this.fileLen = fileLen;
    }
}
