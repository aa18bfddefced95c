/*
 * Builds one StorageData for each storage area through getStorage, which records the kind, the
 * path and the StatFs figures; the internal entry always comes first in the list.
 */
package android.imobie.com.communicate.device;

import android.imobie.com.bean.StorageData;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's storage: the internal data partition, and the external storage when it is mounted.
 */
public class DeviceStorageInfo {

    public List<StorageData> GetStorageInfo() {
        List<StorageData> storageDatas = new ArrayList<StorageData>();
        storageDatas.add(getStorage(Environment.getDataDirectory(), EnumStorageKind.INTERNAL));
        // Only the mounted state counts; storage that is read-only or removed leaves the internal
        // entry alone in the list.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDatas.add(getStorage(Environment.getExternalStorageDirectory(), EnumStorageKind.SDCARD));
        }
        return storageDatas;
    }

    private StorageData getStorage(File path, EnumStorageKind kind) {
        StorageData storageData = new StorageData();
        storageData.setStorageKind(kind);
        storageData.setStoragePath(path.getPath());
        StatFs statFs = new StatFs(path.getPath());
        // StatFs reports bytes, so these are byte counts, and the available figure is the space
        // that a normal app may use.
        storageData.setTotalSize(statFs.getTotalBytes());
        storageData.setAvailable(statFs.getAvailableBytes());
        return storageData;
    }
}
