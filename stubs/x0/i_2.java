// Stand-in for the minified Kotlin TextStreamsKt; hands on to kotlin-stdlib.
package x0;

import java.io.BufferedReader;

import kotlin.io.TextStreamsKt;
import kotlin.sequences.Sequence;

public final class i_2 {
    private i_2() {
    }

    public static Sequence c(BufferedReader reader) {
        return TextStreamsKt.lineSequence(reader);
    }
}
