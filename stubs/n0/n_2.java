// Stand-in for the minified Kotlin TuplesKt; hands on to kotlin-stdlib.
package n0;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class n_2 {
    private n_2() {
    }

    public static Pair a(Object first, Object second) {
        return TuplesKt.to(first, second);
    }
}
