package adb;

import java.io.File;

/**
 * The adb executable to run and the LD_LIBRARY_PATH it needs.
 */
public record AdbBinary(File executable, String libraryPath) {
}
