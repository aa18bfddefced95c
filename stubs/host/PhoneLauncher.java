package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app on the Robolectric phone and keeps it serving on 127.0.0.1 until stopped:
 * mvn -q test -Dtest=PhoneLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dport=54518
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLauncher {

    @Test
    public void serve() throws Exception {
        int port = Integer.getInteger("port", 54518);
        ShadowLog.stream = System.out;
        PhoneHost.start(port);
        System.out.println("serving on 127.0.0.1:" + port);
        while (true) {
            PhoneHost.pump();
            Thread.sleep(20);
        }
    }
}
