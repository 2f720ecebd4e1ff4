// Stand-in for the minified Kotlin FilesKt; hands on to kotlin-stdlib.
package x0;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import kotlin.io.FilesKt;

public final class c_2 {
    private c_2() {
    }

    public static String b(File file, Charset charset, int mask, Object unused) {
        return FilesKt.readText(file, (mask & 1) == 0 ? charset : StandardCharsets.UTF_8);
    }

    public static void e(File file, String text, Charset charset, int mask, Object unused) {
        FilesKt.writeText(file, text, (mask & 2) == 0 ? charset : StandardCharsets.UTF_8);
    }

    public static String f(File file) {
        return FilesKt.getExtension(file);
    }
}
