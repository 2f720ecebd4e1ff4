/*
 * Holds static file helpers; readTextOrNull turns every IOException, bad UTF-8 included, into a
 * null result.
 */
package adb;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * The file's UTF-8 text, or null when it is missing or can't be read.
     */
    public static String readTextOrNull(File file) {
        try {
            // Invalid UTF-8 makes readString throw MalformedInputException, an IOException, so it
            // also ends up as null.
            return Files.readString(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
