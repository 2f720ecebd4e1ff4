// Stand-in for the minified Kotlin MapsKt; hands on to kotlin-stdlib.
package o0;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class b0_2 {
    private b0_2() {
    }

    public static Map e(Pair... pairs) {
        return MapsKt.mapOf(pairs);
    }
}
