/*
 * Keeps one process-wide save directory in a static field; getSaveDir returns the external storage
 * root until setSaveDir stores a non-empty path, and storing an empty string restores that
 * fallback.
 */
package android.imobie.com.setting;

import android.os.Environment;

public class SettingStorageManager
{
    private static String externalStorageDir = "";
    private static String saveDir = "";
    public static String getExternalStorageDir()
    {
        externalStorageDir = Environment.getExternalStorageDirectory().getPath();
        return externalStorageDir;
    }
    public static String getSaveDir()
    {
        if (saveDir.isEmpty())
            return Environment.getExternalStorageDirectory().getPath();
        return saveDir;
    }
    public static void setSaveDir(String saveDir)
    {
        SettingStorageManager.saveDir = saveDir;
    }
}
