package android.xiaocao;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * Trims leading and trailing whitespace from one line. It is the first map step in
 * listDeviceSerials, so the later endsWith check and the cut at the tab see no stray spaces or
 * carriage returns.
 */
final class TrimFunction extends Lambda implements Function1 {
    public static final TrimFunction instance = new TrimFunction();

    TrimFunction() {
        super(1);
    }

    public final String trim(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return StringsKt.trim(it).toString();
    }

    @Override
    public Object invoke(Object o) {
        return trim((String) o);
    }
}
