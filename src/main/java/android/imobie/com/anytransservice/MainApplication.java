/*
 * Application subclass that holds a static application context for code with no Context of its
 * own, plus a static default SMS app name. At startup it switches the app's resources to English
 * when the system language is outside the supported set.
 */
package android.imobie.com.anytransservice;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.util.Locale;

public class MainApplication extends Application {

    /**
     * Null until onCreate runs; callers of getContext, such as the calendar classes, depend on it
     * being set.
     */
    private static Context mContext;

    /**
     * Empty until setDefaultSmsApp is called; nothing in this class fills it.
     */
    private static String defaultSmsApp = "";

    public static String getDefaultSmsApp() {
        return defaultSmsApp;
    }

    public static void setDefaultSmsApp(String defaultSmsApp) {
        MainApplication.defaultSmsApp = defaultSmsApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        String systemLan = getCurrentLauguage();
        // Only these seven language codes keep the system locale; for example, a system language
        // of pt switches the resources to English, while zh is kept.
        if (!systemLan.equals("en") && !systemLan.equals("zh") && !systemLan.equals("fr")
                && !systemLan.equals("ja") && !systemLan.equals("es")
                && !systemLan.equals("de") && !systemLan.equals("ar")) {
            Configuration config = getResources().getConfiguration();//获取设置对象
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            config.locale = Locale.ENGLISH;
            // This updates the application's resources only; Locale.getDefault is left unchanged.
            getResources().updateConfiguration(config, metrics);
        }
    }

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    private static String getCurrentLauguage() {
        String mCurrentLanguage = Locale.getDefault().getLanguage();
        return mCurrentLanguage;
    }
}
