package android.imobie.com;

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
    private final ExecutorService desktop = Executors.newSingleThreadExecutor();

    @Before
    public void startPhone() throws Exception {
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        PhoneHost.start(port);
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

    protected String text(String category, String action, String... keyValues) throws Exception {
        List<Answer> answers = ask(category, action, keyValues);
        return answers.isEmpty() ? null : answers.get(0).text();
    }
}
