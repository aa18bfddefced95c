package android.imobie.com;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.imobie.com.anytransservice.MainActivity;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import desktop.DesktopClient;
import desktop.DesktopClient.Answer;
import host.PhoneHost;

/**
 * Starts the app as the launcher does, on a free port, and talks to its server as the desktop
 * program does, keeping the phone's main looper turning while it waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneSession {
    protected int port;
    protected ActivityController<MainActivity> activity;
    private final ExecutorService desktop = Executors.newSingleThreadExecutor();

    @Before
    public void startPhone() throws Exception {
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        File data = File.createTempFile("phone", ".db");
        data.delete();
        data.deleteOnExit();
        activity = PhoneHost.start(port, data);
        for (int i = 0; i < 500; i++) {
            try (Socket ignored = new Socket(InetAddress.getLoopbackAddress(), port)) {
                return;
            } catch (Exception notYet) {
                PhoneHost.pump();
                Thread.sleep(10);
            }
        }
    }

    @After
    public void stopDesktop() {
        desktop.shutdownNow();
    }

    /** Sends one command; keyValues are the params, key then value. */
    protected List<Answer> ask(String category, String action, String... keyValues) throws Exception {
        return askWith(new byte[0], 3000, category, action, keyValues);
    }

    protected List<Answer> askWith(byte[] extra, int waitMillis, String category, String action,
                                   String... keyValues) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        String json = DesktopClient.json(category, action, params);
        Future<List<Answer>> answers = desktop.submit(() -> DesktopClient.send(port, json, extra, waitMillis));
        while (!answers.isDone()) {
            PhoneHost.pump();
            Thread.sleep(5);
        }
        return answers.get();
    }

    protected static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    protected static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    protected static File write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** A PNG image of the given size. */
    protected static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    protected static Bitmap decode(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    protected String text(String category, String action, String... keyValues) throws Exception {
        List<Answer> answers = ask(category, action, keyValues);
        return answers.isEmpty() ? null : answers.get(0).text();
    }
}
