package android.imobie.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.imobie.com.anytransservice.CustomLinearLayout;
import android.imobie.com.anytransservice.DisconnectedActivity;
import android.imobie.com.anytransservice.MainActivity;
import android.imobie.com.anytransservice.R;
import android.imobie.com.util.LinksConfig;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.PhoneHost;

public class ScreensTest extends PhoneSession {
    private static final int DISCONNECTED = 0xFF9E9E9E, CONNECTED = 0xFF43A047, SCAN = 0xFF1E88E5,
            TRANSFER = 0xFF5E35B1, RESULT = 0xFF00897B;

    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static int centre(View view) {
        return pixel(view, view.getWidth() / 2, view.getHeight() / 2);
    }

    private int screen() {
        View shown = ((LinearLayout) activity.get().findViewById(R.id.mainView)).getChildAt(0);
        return ((ColorDrawable) shown.getBackground()).getColor();
    }

    private String resultText(int id) {
        return ((TextView) activity.get().findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnTheDisconnectedScreenUnderItsTitleBar() {
        View window = activity.get().getWindow().getDecorView();
        assertEquals(DISCONNECTED, centre(window));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.color_titlebar), pixel(window, 10, 10));
    }

    @Test
    public void titleButtonOpensTheDrawerOfLinksAndVersion() {
        MainActivity main = activity.get();
        main.findViewById(R.id.Right_Button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View window = main.getWindow().getDecorView();
        assertEquals(0xFF37474F, pixel(window, window.getWidth() - 10, window.getHeight() - 10));
        assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.rlVersionTextView)).getText().toString());

        int[] items = {R.id.right_item1, R.id.right_item2, R.id.right_item3, R.id.right_item4, R.id.right_item5};
        String[] keys = {"about_anytrans", "about_us", "contact_us", "faq", "guide"};
        Locale locale = Locale.getDefault();
        try {
            for (String language : new String[]{"fr", "it"}) {
                Locale.setDefault(new Locale(language));
                for (int i = 0; i < items.length; i++) {
                    main.findViewById(items[i]).performClick();
                    Intent link = shadowOf(main).getNextStartedActivity();
                    assertEquals(Intent.ACTION_VIEW, link.getAction());
                    assertEquals(LinksConfig.getInstance().GetLink(language.equals("it") ? "en" : language, keys[i]),
                            link.getDataString());
                }
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = activity.get();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void switchShowsThePageTheDesktopNames() throws Exception {
        String[] pages = {"Connected", "ScanStart", "RecoveryStart", "ScanFinished", "RecoveryFinished", "UnConnected"};
        int[] screens = {CONNECTED, SCAN, TRANSFER, RESULT, RESULT, DISCONNECTED};
        for (int i = 0; i < pages.length; i++) {
            assertEquals("0000", text("APK", "SWITCH", "pageName", pages[i]));
            assertEquals(pages[i], screens[i], screen());
        }
        assertEquals("0009", text("APK", "SWITCH", "pageName", "NoSuchPage"));
        assertEquals(DISCONNECTED, screen());
        assertEquals("0000", text("DEVICE", "SHAKEHAND"));
    }

    @Test
    public void scanFramesTurn() throws Exception {
        text("APK", "SWITCH", "pageName", "ScanStart");
        View frame = activity.get().findViewById(R.id.scanImageView);
        int before = centre(frame);
        Thread.sleep(700);
        PhoneHost.pump();
        assertNotEquals(before, centre(frame));

        MainActivity screen = activity.pause().stop().destroy().get();
        Thread.sleep(100);
        PhoneHost.pump();
        Thread.sleep(700);
        assertFalse(screen.uiHandler.hasMessages(0) || screen.uiHandler.hasMessages(1) || screen.uiHandler.hasMessages(2));
    }

    @Test
    public void recoveryShowsTheTargetsIcon() throws Exception {
        String[] targets = {"iPhone", "iPodTouch", "iPad", "iTunes", "iCloud"};
        int[] icons = {Color.rgb(33, 33, 33), Color.rgb(229, 57, 53), Color.rgb(67, 160, 71),
                Color.rgb(216, 27, 96), Color.rgb(3, 169, 244)};
        for (int i = 0; i < targets.length; i++) {
            text("APK", "SWITCH", "pageName", "RecoveryStart", "target", targets[i]);
            assertEquals(targets[i], icons[i], centre(activity.get().findViewById(R.id.transfer_targeticon)));
        }
    }

    @Test
    public void resultTextsCountOneOrMany() throws Exception {
        String[][] cases = {{"ScanFinished", "0", "Scan complete", "0 item found on the device"},
                {"ScanFinished", "1", "Scan complete", "1 item found on the device"},
                {"ScanFinished", "5", "Scan complete", "5 items found on the device"},
                {"RecoveryFinished", "1", "Recovery complete", "1 item recovered"},
                {"RecoveryFinished", "3", "Recovery complete", "3 items recovered"}};
        for (String[] c : cases) {
            assertEquals("0000", text("APK", "SWITCH", "pageName", c[0], "result", c[1]));
            assertEquals(c[2], resultText(R.id.txtCompleteTips));
            assertEquals(c[3], resultText(R.id.txtCompleteDesc));
        }
    }

    @Test
    public void requestPermissionAnswersOrAsks() throws Exception {
        assertEquals("0000", text("RequestPermission", "QUERY"));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_SMS);
        assertEquals("0015", text("RequestPermission", "QUERY"));
        assertTrue(Arrays.asList(shadowOf(activity.get()).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_SMS));
    }

    @Test
    public void setApkPermissionOpensTheAppsSettings() throws Exception {
        askWith(new byte[0], 1000, "SETAPKPERMISSION", "QUERY");
        Intent settings = PhoneHost.opened.get(0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + RuntimeEnvironment.getApplication().getPackageName(), settings.getDataString());
    }

    @Test
    public void disconnectedActivityShowsItsScreenWithoutATitle() {
        DisconnectedActivity disconnected = Robolectric.setupActivity(DisconnectedActivity.class);
        assertNull(disconnected.getSupportActionBar());
        assertEquals(DISCONNECTED, pixel(((ViewGroup) disconnected.findViewById(android.R.id.content)).getChildAt(0), 5, 5));
    }

    @Test
    public void customLinearLayoutClipsToACircle() {
        CustomLinearLayout layout = new CustomLinearLayout(RuntimeEnvironment.getApplication());
        View fill = new View(RuntimeEnvironment.getApplication());
        fill.setBackgroundColor(Color.RED);
        layout.addView(fill, new LinearLayout.LayoutParams(100, 100));
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);
        assertEquals(Color.RED, centre(layout));
        assertEquals(Color.TRANSPARENT, pixel(layout, 2, 2));
    }
}
