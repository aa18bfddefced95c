/*
 * Serializable record of one storage area: its kind, path, total size and available size. Sizes
 * are longs whose units are set by the code that fills them, and nothing here checks that
 * available stays within totalSize.
 */
package android.imobie.com.bean;

import android.imobie.com.communicate.device.EnumStorageKind;

import java.io.Serializable;

public class StorageData implements Serializable {
    private long totalSize;
    private long available;
    /**
     * Null until set; the value comes from the EnumStorageKind enum.
     */
    private EnumStorageKind storageKind;
    private String storagePath;

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getAvailable() {
        return available;
    }

    public void setAvailable(long available) {
        this.available = available;
    }

    public EnumStorageKind getStorageKind() {
        return storageKind;
    }

    public void setStorageKind(EnumStorageKind storageKind) {
        this.storageKind = storageKind;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }
}
