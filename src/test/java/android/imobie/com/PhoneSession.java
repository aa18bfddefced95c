package android.imobie.com;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.imobie.com.anytransservice.MainActivity;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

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

    /** Sends one command, reads nothing of what comes back, and goes away a second later. */
    protected void sendAndLeave(String category, String action, String... keyValues) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        byte[] json = DesktopClient.json(category, action, params).getBytes(StandardCharsets.UTF_8);
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(0x70f0f0f0);
            out.writeInt(0);
            out.writeInt(json.length);
            out.write(json);
            out.flush();
            Thread.sleep(1000);
        }
    }

    /** Whether, within a few seconds, no thread of the phone is left inside the given method. */
    protected static boolean leaves(Class<?> type, String method) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream).noneMatch(frame ->
                    frame.getClassName().equals(type.getName()) && frame.getMethodName().equals(method))) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Puts a failing provider in the place of the phone's for an authority: a refusing one finds,
     * adds and opens nothing; else each call throws, as for an app without the permission.
     */
    protected static void failProvider(String authority, boolean refuse) {
        FailingProvider.refuse = refuse;
        ShadowContentResolver.registerProviderInternal(authority,
                Robolectric.buildContentProvider(FailingProvider.class).create(authority).get());
    }

    public static class FailingProvider extends ContentProvider {
        static boolean refuse;

        private static <T> T fail(T refused) {
            if (refuse) {
                return refused;
            }
            throw new SecurityException("permission denied");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return fail(null);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return fail(null);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return fail(0);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return fail(0);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            return fail(null);
        }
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
