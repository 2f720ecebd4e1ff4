/*
 * A manual driver run as a JUnit test. It reads the calls file line by line and keeps a map from
 * names to the results of put and download lines. Every other line is sent through Host as a
 * channel call. The reply, the log file the reply points to, and any activities the call started
 * are printed in that order. An unknown-sources settings screen grants the install permission on
 * the spot, so later install calls in the same file can succeed.
 */
package android.xiaocao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import io.flutter.plugin.common.BinaryMessenger;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the calls file named by -Dcalls against MainActivity, with the TV's adb port on
 * loopback at -Dtv.port (5555 when not given). A line "method key=value ..." is a channel call:
 * whole numbers go as integers, "quoted" values as strings, and {NAME} stands for what an earlier
 * "put FILE [NAME]" (a file copied into the app's APK folder) or "download FILE [NAME]" (a file saved
 * into the phone's Downloads through MediaStore) gave. A captured log is printed after its reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelConsole {
    @Test
    public void run() throws Exception {
        // Maps a NAME to the absolute path or URI string that put or download gave; a later line
        // with the same NAME overwrites it.
        Map<String, String> saved = new HashMap<>();
        try (Host host = new Host(Integer.getInteger("tv.port", 5555))) {
            for (String line : Files.readAllLines(Path.of(System.getProperty("calls")))) {
                String[] words = line.trim().split("\\s+");
                // A blank line splits to a single empty word, so this skips blank lines as well as
                // # comments.
                if (words[0].isEmpty() || words[0].startsWith("#")) {
                    continue;
                }
                // Worked out for every line, but only put and download use them; with no FILE word
                // the file is new File("") and the name is empty.
                File file = new File(words.length > 1 ? words[1] : "");
                String name = words.length > 2 ? words[2] : file.getName();
                if (words[0].equals("put")) {
                    saved.put(name, host.put(file, name).getAbsolutePath());
                    System.out.println("put -> " + saved.get(name));
                } else if (words[0].equals("download")) {
                    saved.put(name, host.download(file, name).toString());
                    System.out.println("download -> " + saved.get(name));
                } else {
                    Map<String, Object> arguments = new LinkedHashMap<>();
                    for (int i = 1; i < words.length; i++) {
                        // Splits on the first '=' only, so a value may itself hold '='; every
                        // argument word needs an '=' for pair[1] to exist.
                        String[] pair = words[i].split("=", 2);
                        String value = pair[1];
                        for (Map.Entry<String, String> entry : saved.entrySet()) {
                            // Substitution comes before the number test, so a {NAME} that expands
                            // to digits is sent as an Integer.
                            value = value.replace("{" + entry.getKey() + "}", entry.getValue());
                        }
                        // port=5555 goes as Integer 5555, while code="123456" fails the digit
                        // pattern because of the quotes and goes as the string 123456; digits
                        // beyond int range make Integer.valueOf throw.
                        arguments.put(pair[0], value.matches("-?\\d+") ? (Object) Integer.valueOf(value)
                                : value.replaceAll("^\"(.*)\"$", "$1"));
                    }
                    BinaryMessenger.Reply reply = host.send(words[0], arguments);
                    System.out.println(words[0] + " -> " + (reply.notImplemented ? "notImplemented" : reply.value));
                    // Only a reply map whose path ends in .log has its file printed, which is how
                    // log-capture replies are shown.
                    Object path = reply.value instanceof Map ? ((Map<?, ?>) reply.value).get("path") : null;
                    if (path instanceof String && ((String) path).endsWith(".log")) {
                        Files.readAllLines(Path.of((String) path)).forEach(logLine -> System.out.println("  | " + logLine));
                    }
                }
                // Drains every activity started by this line, so each one is printed once under
                // the line that caused it.
                for (Intent intent; (intent = shadowOf(host.activity).getNextStartedActivity()) != null; ) {
                    System.out.println("  started " + intent.getAction() + " " + intent.getData());
                    if (Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(intent.getAction())) {
                        shadowOf(host.activity.getPackageManager()).setCanRequestPackageInstalls(true);
                        System.out.println("  installs allowed");
                    }
                }
            }
        }
    }
}
