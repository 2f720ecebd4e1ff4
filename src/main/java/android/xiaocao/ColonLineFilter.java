/*
 * A one-argument predicate that is true when a string contains a colon. Its shared instance is the
 * last filter in MainActivity.listDeviceSerials, so only serials in host:port form are kept.
 */
package android.xiaocao;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

final class ColonLineFilter extends Lambda implements Function1 {
    public static final ColonLineFilter instance = new ColonLineFilter();

    ColonLineFilter() {
        super(1);
    }

    public final Boolean containsColon(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // The match is case-sensitive and can fall anywhere in the string, e.g. "host:5555" passes
        // and "emulator-5554" fails.
        return StringsKt.contains(it, ":", false);
    }

    @Override
    public Object invoke(Object o) {
        return containsColon((String) o);
    }
}
