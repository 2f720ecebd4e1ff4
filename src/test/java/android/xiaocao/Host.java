/*
 * Builds one MainActivity under Robolectric next to a loopback ServerSocket, and turns channel
 * calls into replies the caller can read. send is the core path: it hands a MethodCall to the
 * engine's messenger and then pumps the main looper until the handler answers. call, put and
 * download build on send or on the content resolver to set up files the way the app would see
 * them. The listener thread and the socket live until close; the activity is left as built.
 */
package android.xiaocao;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * Does the host's part for the start and the tests: Robolectric builds MainActivity (whose Flutter
 * activity creates the engine), nativeLibraryDir is set to an existing folder as Android does, a
 * loopback listener stands in for the TV's adb port, and calls go through the channel as the Dart
 * side sends them.
 */
final class Host implements Closeable {
    final MainActivity activity;
    /**
     * Accepts each connection and closes it at once.
     */
    private final ServerSocket tv;

    Host(int tvPort) throws IOException {
        // Port 0 lets the OS choose a free port, which tvPort reads back; the backlog is 50 and
        // only loopback is bound.
        tv = new ServerSocket(tvPort, 50, InetAddress.getLoopbackAddress());
        Thread listener = new Thread(() -> {
            // After close, accept throws, the error is ignored, and isClosed ends the loop.
            while (!tv.isClosed()) {
                try (Socket ignored = tv.accept()) {
                } catch (IOException ignored) {
                }
            }
        });
        // A daemon thread, so a blocked accept never keeps the JVM alive.
        listener.setDaemon(true);
        listener.start();
        // setup runs onCreate, where the engine is made, so getFlutterEngine is non-null from here
        // on.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The lib folder is created and set after setup, so the app finds an existing
        // nativeLibraryDir.
        File nativeLibraryDir = new File(activity.getDataDir(), "lib");
        nativeLibraryDir.mkdirs();
        activity.getApplicationInfo().nativeLibraryDir = nativeLibraryDir.getAbsolutePath();
    }

    int tvPort() {
        return tv.getLocalPort();
    }

    /**
     * Sends a call and runs the main looper until it is answered, moving Robolectric's clock on as
     * time passes.
     */
    BinaryMessenger.Reply send(String method, Map<String, Object> arguments) throws InterruptedException {
        BinaryMessenger.Reply reply = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send("android.xiaocao/adb", new MethodCall(method, arguments));
        // Polls in 10 ms steps of real time for up to 200 seconds, moving the looper clock 10 ms
        // each step so posted work and delays run; past the deadline the reply comes back with
        // done false and value null.
        for (long deadline = System.currentTimeMillis() + 200_000; !reply.done && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return reply;
    }

    /** Sends a call with arguments given as key, value, ... and gives its reply. */
    Object call(String method, Object... keysAndValues) throws InterruptedException {
        Map<String, Object> arguments = new HashMap<>();
        // keysAndValues must alternate key, value; ("path", p) becomes {path=p}, and an odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // A notImplemented reply and an unanswered one both give null here.
        return send(method, arguments).value;
    }

    /** Copies a file into the app's APK folder, as the Dart side's downloader does. */
    File put(File source, String name) throws IOException, InterruptedException {
        // Asks the app for its folder over the channel so the target is wherever the app looks;
        // REPLACE_EXISTING lets a repeated name overwrite.
        File target = new File((String) call("getApkDirectory"), name);
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    /** Saves a file into the phone's Downloads through MediaStore, as a browser does. */
    Uri download(File source, String name) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
        // The display name and the Downloads relative path are all that is set; the returned
        // content URI is what later calls receive as path.
        Uri uri = activity.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            Files.copy(source.toPath(), out);
        }
        return uri;
    }

    @Override
    public void close() throws IOException {
        // Closing the socket stops the listener loop.
        tv.close();
    }
}
