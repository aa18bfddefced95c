/*
 * Describes one storage entry through setters only; the class has no getters and no logic of its
 * own.
 */
package android.imobie.com.bean;

/**
 * One file of the phone's storage; parentName is its category.
 */
public class FileData {

    /**
     * Set by the caller; nothing here checks it against filePath.
     */
    private boolean file;
    private String filePath;
    private String displayName;
    private String extension;
    /**
     * fileSize and time are longs, so values past the int range fit.
     */
    private long fileSize;
    private String parentName;
    private long time;

    public void setFile(boolean file) {
        this.file = file;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
