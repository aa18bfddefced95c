/*
 * Checks the DEVICE category and the server's command framing. Shake hand, device description,
 * storage list, root state and wallpaper thumbnail go through PhoneSession's text and ask helpers.
 * One test writes raw frames to the server's port to check that commands sharing one read, or
 * split over two reads, are each answered once. The last test checks that an unknown category gets
 * an error and that the server keeps serving.
 */
package android.imobie.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import desktop.DesktopClient.Answer;

public class DeviceTest extends PhoneSession {

    @Test
    public void shakeHandAnswersSuccess() throws Exception {
        assertEquals("0000", text("DEVICE", "SHAKEHAND"));
    }

    @Test
    public void queryDescribesThePhone() throws Exception {
        // QUERY answers one JSON object, and its screenSize is the width and height separated by "
        // x ".
        JsonObject device = new Gson().fromJson(text("DEVICE", "QUERY"), JsonObject.class);
        assertEquals(Build.MODEL, device.get("deviceModel").getAsString());
        assertEquals(Build.VERSION.RELEASE, device.get("androidVersion").getAsString());
        assertTrue(device.get("screenSize").getAsString().matches("\\d+ x \\d+"));
    }

    @Test
    public void storageListsInternalAndExternal() throws Exception {
        JsonArray storages = new Gson().fromJson(text("DEVICE", "STORAGE"), JsonArray.class);
        // Expects exactly two entries in fixed order, internal first and then the SD card. Each
        // must have a positive total and no more available than that total.
        assertEquals(2, storages.size());
        assertEquals("INTERNAL", storages.get(0).getAsJsonObject().get("storageKind").getAsString());
        assertEquals("SDCARD", storages.get(1).getAsJsonObject().get("storageKind").getAsString());
        for (int i = 0; i < 2; i++) {
            JsonObject storage = storages.get(i).getAsJsonObject();
            long total = storage.get("totalSize").getAsLong();
            assertTrue(total > 0 && storage.get("available").getAsLong() <= total);
        }
    }

    @Test
    public void rootStateFollowsSuOnThePath() throws Exception {
        // Mirrors the rule under test: su present in /system/bin, /system/xbin or any directory on
        // PATH means 0000, otherwise 0017.
        boolean su = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        for (String dir : System.getenv("PATH").split(":")) {
            su |= new File(dir, "su").exists();
        }
        assertEquals(su ? "0000" : "0017", text("DEVICE", "ROOTSTATE"));
    }

    @Test
    public void wallpaperThumbnailIsTheWallpaperOrNoData() throws Exception {
        // Without a wallpaper set, THUMBNAIL answers 0003.
        assertEquals("0003", text("DEVICE", "THUMBNAIL", "kind", "wallpaper"));

        WallpaperManager.getInstance(RuntimeEnvironment.getApplication())
                .setBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        List<Answer> answers = ask("DEVICE", "THUMBNAIL", "kind", "wallpaper");
        byte[] png = answers.get(0).data;
        Bitmap wallpaper = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertNotNull(wallpaper);
        // The PNG decodes back to 40×30, so a wallpaper this small is sent at its own size.
        assertEquals(40, wallpaper.getWidth());
        assertEquals(30, wallpaper.getHeight());
    }

    @Test
    public void commandsSharingOrSplittingReadsAreEachAnsweredOnce() throws Exception {
        byte[] shakeHand = "{\"category\":\"DEVICE\",\"action\":\"SHAKEHAND\",\"params\":{}}"
                .getBytes(StandardCharsets.UTF_8);
        byte[] storage = "{\"category\":\"DEVICE\",\"action\":\"STORAGE\",\"params\":{}}"
                .getBytes(StandardCharsets.UTF_8);
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            // No-delay makes each flush leave as its own segment, so the split below reaches the
            // server as two reads.
            socket.setTcpNoDelay(true);
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            // Each request frame is the int 0x70f0f0f0, an int 0, the body length as an int, and
            // then the UTF-8 JSON body.
            out.writeInt(0x70f0f0f0);
            out.writeInt(0);
            out.writeInt(shakeHand.length);
            out.write(shakeHand);
            out.writeInt(0x70f0f0f0);
            out.writeInt(0);
            out.writeInt(storage.length);
            // Only the first 10 bytes of the second body go out in the first flush, together with
            // the whole first frame, so one read holds a full command plus part of the next. The
            // 300 ms pause makes the rest arrive in a later read.
            out.write(storage, 0, 10);
            out.flush();
            Thread.sleep(300);
            out.write(storage, 10, storage.length - 10);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // A 5 s timeout turns a missing answer into a failure instead of a hang.
            socket.setSoTimeout(5000);
            // Each answer frame is a long total length, a flag byte and then the payload; 13 = 8
            // for the long + 1 for the flag + 4 for the code 0000.
            assertEquals(13, in.readLong());
            assertEquals(0, in.readByte());
            byte[] code = new byte[4];
            in.readFully(code);
            assertEquals("0000", new String(code, StandardCharsets.UTF_8));
            // The payload length is the total minus 9 (the 8-byte length plus the flag byte). The
            // storage answer is a JSON array, hence the '['.
            byte[] list = new byte[(int) in.readLong() - 9];
            assertEquals(0, in.readByte());
            in.readFully(list);
            assertEquals('[', list[0]);
            // A further read must time out within 500 ms, which means there is no third answer and
            // neither command was answered twice.
            socket.setSoTimeout(500);
            assertThrows(SocketTimeoutException.class, in::read);
        }
    }

    @Test
    public void unknownCategoryIsAnsweredWithAnErrorAndTheServerGoesOn() throws Exception {
        // An unknown category answers 0009, and the next command is still handled.
        assertEquals("0009", text("NOSUCHCATEGORY", "QUERY"));
        assertEquals("0000", text("DEVICE", "SHAKEHAND"));
    }
}
