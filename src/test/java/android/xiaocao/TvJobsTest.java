/*
 * Checks the TV methods of the channel against the Host's loopback listener: pair, connect,
 * disconnect, sendKeyEvent, clearLogcat, logcat, dumpLogcat and installRemoteApk. Replies are maps
 * with status and message. Log captures reply with the path of a file under filesDir/logs, which
 * logText checks and reads. Order matters: connect must come first for the TV calls, and a
 * clearLogcat between two key events decides which of them logcat still holds. Bad arguments and
 * adb failures are checked by their exact messages.
 */
package android.xiaocao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

/** The TV jobs, through the channel, on the stand-in adb and a loopback TV port. */
public class TvJobsTest extends HostedTest {
    /**
     * Asserts that the reply is a capture, that the file sits directly in filesDir/logs with a
     * tv-log- prefix, and returns its whole text.
     */
    private String logText(Map<?, ?> reply) throws IOException {
        assertEquals("logCaptured", reply.get("status"));
        File log = new File((String) reply.get("path"));
        assertEquals(new File(host.activity.getFilesDir(), "logs"), log.getParentFile());
        assertTrue(log.getName().startsWith("tv-log-"));
        return Files.readString(log.toPath());
    }

    @Test
    public void pairPairsWithTheTv() throws Exception {
        Map<?, ?> reply = call("pair", "host", "127.0.0.1", "port", host.tvPort(), "code", "123456");
        assertEquals("paired", reply.get("status"));
        // Only the start is checked, because the message goes on with the chosen port.
        assertTrue(((String) reply.get("message")).startsWith("Successfully paired to 127.0.0.1:"));
    }

    @Test
    public void connectMakesTheTvReadyForLaterCalls() throws Exception {
        assertEquals("connected", connect().get("status"));
        // A key sent by a later call succeeds, so the connection outlives the connect call.
        assertEquals("keySent", call("sendKeyEvent", "keyCode", 3).get("status"));
    }

    @Test
    public void connectWithoutAPortTriesAdbsDefault5555() throws Exception {
        assertTrue(((String) call("connect", "host", "127.0.0.1").get("message")).contains("127.0.0.1:5555"));
    }

    @Test
    public void disconnectDropsTheTv() throws Exception {
        connect();
        // disconnect replies null, and afterwards the TV calls ask for a connection again.
        assertNull(host.call("disconnect"));
        assertEquals("请先连接电视机", call("sendKeyEvent", "keyCode", 3).get("message"));
    }

    @Test
    public void sendKeyEventReachesTheTvLog() throws Exception {
        connect();
        assertEquals("keySent", call("sendKeyEvent", "keyCode", 66).get("status"));
        // The captured log names the key code sent, here "keyevent 66".
        assertTrue(logText(call("dumpLogcat")).contains("keyevent 66"));
    }

    @Test
    public void logcatAfterClearLogcatHoldsOnlyTheKeysSentSince() throws Exception {
        connect();
        call("sendKeyEvent", "keyCode", 19);
        // Clearing between key 19 and key 20 must leave only the 20 in logcat.
        assertEquals("logCleared", call("clearLogcat").get("status"));
        call("sendKeyEvent", "keyCode", 20);
        String log = logText(call("logcat"));
        assertTrue(log.contains("keyevent 20"));
        assertFalse(log.contains("keyevent 19"));
    }

    @Test
    public void installRemoteApkInstallsOnTheTv() throws Exception {
        connect();
        File apk = host.put(testApk, "app.apk");
        assertEquals("installed", call("installRemoteApk", "path", apk.getPath()).get("status"));
        // The install shows in the captured log under the file's name.
        assertTrue(logText(call("dumpLogcat")).contains("installed app.apk"));
    }

    @Test
    public void badArgumentsAreRefusedBeforeAdbRuns() throws Exception {
        // Refused in turn: a host of only whitespace, port 0, a missing code, and key code 0.
        assertEquals("请输入电视 IP", call("connect", "host", " ").get("message"));
        assertEquals("请输入正确的配对信息", call("pair", "host", "127.0.0.1", "port", 0, "code", "123456").get("message"));
        assertEquals("请输入正确的配对信息", call("pair", "host", "127.0.0.1", "port", host.tvPort()).get("message"));
        assertEquals("遥控器按键无效", call("sendKeyEvent", "keyCode", 0).get("message"));
    }

    @Test
    public void tvCallsBeforeAnyConnectAskToConnectFirst() throws Exception {
        for (String method : new String[]{"sendKeyEvent", "clearLogcat", "logcat", "dumpLogcat"}) {
            // keyCode is passed to every method so that the missing connection is the only reason
            // for a refusal.
            Map<?, ?> reply = call(method, "keyCode", 3);
            assertEquals("failed", reply.get("status"));
            // The method name is the assertion message, so a failure shows which call broke.
            assertEquals(method, "请先连接电视机", reply.get("message"));
        }
    }

    @Test
    public void adbFailuresComeBackAsFailedWithAdbsMessage() throws Exception {
        int closedPort;
        // The socket is bound and then closed, so its port has no listener and connect is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Map<?, ?> refused = call("connect", "host", "127.0.0.1", "port", closedPort);
        assertEquals("failed", refused.get("status"));
        assertTrue(((String) refused.get("message")).contains("Connection refused"));
        Map<?, ?> badCode = call("pair", "host", "127.0.0.1", "port", host.tvPort(), "code", "12");
        // A two-digit code gets this exact failure message back.
        assertEquals("Failed: Wrong password or connection was dropped.", badCode.get("message"));

        connect();
        File notApk = new File((String) host.call("getApkDirectory"), "notes.apk");
        // A .apk name with non-zip content gets past the name check, so only the install itself
        // fails, with a parse error.
        Files.writeString(notApk.toPath(), "not a zip");
        Map<?, ?> install = call("installRemoteApk", "path", notApk.getPath());
        assertEquals("failed", install.get("status"));
        assertTrue(((String) install.get("message")).contains("INSTALL_PARSE_FAILED_NOT_APK"));
    }
}
