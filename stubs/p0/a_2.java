// Stand-in for the minified Kotlin ComparisonsKt; hands on to kotlin-stdlib.
package p0;

import kotlin.comparisons.ComparisonsKt;

public final class a_2 {
    private a_2() {
    }

    public static int a(Comparable first, Comparable second) {
        return ComparisonsKt.compareValues(first, second);
    }
}
