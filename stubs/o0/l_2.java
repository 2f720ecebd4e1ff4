// Stand-in for the minified Kotlin CollectionsKt; hands on to kotlin-stdlib.
package o0;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class l_2 {
    private l_2() {
    }

    public static List b(Object element) {
        return CollectionsKt.listOf(element);
    }

    public static List f() {
        return CollectionsKt.emptyList();
    }

    public static List h(Object... elements) {
        return CollectionsKt.listOf(elements);
    }

    public static List i(Object... elements) {
        return CollectionsKt.mutableListOf(elements);
    }

    public static Object n(List list) {
        return CollectionsKt.first(list);
    }

    public static List r(Collection collection, Iterable elements) {
        return CollectionsKt.plus(collection, elements);
    }
}
