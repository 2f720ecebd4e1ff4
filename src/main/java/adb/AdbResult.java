package adb;

/**
 * Exit code and filtered output of one adb run; 124 marks a timeout.
 */
public record AdbResult(int exitCode, String output) {
}
