package adb;

import android.net.Uri;

import java.io.File;

/**
 * An accepted APK: a file in one of the two APK folders, or a content URI (the other is null).
 */
public record ApkRef(String name, File file, Uri uri) {
}
