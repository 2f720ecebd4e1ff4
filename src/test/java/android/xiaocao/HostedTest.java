/*
 * Base for the channel tests. Each test gets a new Host with TV port 0, so the OS picks a free
 * loopback port, and that Host is closed afterwards. call casts replies to maps, and connect
 * targets that port.
 */
package android.xiaocao;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in a fresh Host, with the TV on a free loopback port, for each test. */
@RunWith(RobolectricTestRunner.class)
abstract class HostedTest {
    /** The small real APK that the build makes with aapt. */
    final File testApk = new File(System.getProperty("test.apk"));
    /**
     * Replaced before every test by start, so no state carries from one test to the next.
     */
    Host host;

    @Before
    public void start() throws IOException {
        host = new Host(0);
    }

    @After
    public void stop() throws IOException {
        host.close();
    }

    Map<?, ?> call(String method, Object... keysAndValues) throws InterruptedException {
        return (Map<?, ?>) host.call(method, keysAndValues);
    }

    /** Connects to the stand-in TV on its loopback port. */
    Map<?, ?> connect() throws InterruptedException {
        // The port goes as an int, the same type the ChannelConsole digit rule produces.
        return call("connect", "host", "127.0.0.1", "port", host.tvPort());
    }
}
