// Stand-in for the minified Kotlin ByteStreamsKt; hands on to kotlin-stdlib.
package x0;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;

public final class a_2 {
    private a_2() {
    }

    public static long b(InputStream input, OutputStream output, int bufferSize, int mask, Object unused) {
        return ByteStreamsKt.copyTo(input, output, (mask & 2) == 0 ? bufferSize : 8192);
    }
}
