// Stand-in for the minified Kotlin ArraysKt; hands on to kotlin-stdlib.
package o0;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class f_2 {
    private f_2() {
    }

    public static Object i(Object[] array) {
        return ArraysKt.firstOrNull(array);
    }

    public static String o(byte[] array, CharSequence separator, CharSequence prefix, CharSequence postfix,
                           int limit, CharSequence truncated, z0.l_2 transform, int mask, Object unused) {
        return ArraysKt.joinToString(array, (mask & 1) == 0 ? separator : ", ", (mask & 2) == 0 ? prefix : "",
                (mask & 4) == 0 ? postfix : "", (mask & 8) == 0 ? limit : -1, (mask & 16) == 0 ? truncated : "...",
                (mask & 32) == 0 ? (Function1) transform : null);
    }

    public static List s(Object[] array, Comparator comparator) {
        return ArraysKt.sortedWith(array, comparator);
    }
}
