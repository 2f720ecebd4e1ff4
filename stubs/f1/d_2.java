// Stand-in for the minified Kotlin SequencesKt; hands on to kotlin-stdlib.
package f1;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class d_2 {
    private d_2() {
    }

    public static Sequence c(Sequence sequence, z0.l_2 predicate) {
        return SequencesKt.filter(sequence, predicate);
    }

    public static Sequence d(Sequence sequence, z0.l_2 predicate) {
        return SequencesKt.filterNot(sequence, predicate);
    }

    public static Sequence h(Sequence sequence, z0.l_2 transform) {
        return SequencesKt.map(sequence, transform);
    }

    public static List i(Sequence sequence) {
        return SequencesKt.toList(sequence);
    }

    public static String g(Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix,
                           int limit, CharSequence truncated, z0.l_2 transform, int mask, Object unused) {
        return SequencesKt.joinToString(sequence, (mask & 1) == 0 ? separator : ", ", (mask & 2) == 0 ? prefix : "",
                (mask & 4) == 0 ? postfix : "", (mask & 8) == 0 ? limit : -1, (mask & 16) == 0 ? truncated : "...",
                (mask & 32) == 0 ? (Function1) transform : null);
    }
}
