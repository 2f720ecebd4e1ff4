package android.xiaocao;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * Maps one trimmed `adb devices` line to its serial column for listDeviceSerials.
 */
final class SerialExtractor extends Lambda implements Function1 {
    public static final SerialExtractor instance = new SerialExtractor();

    SerialExtractor() {
        super(1);
    }

    public final String extractSerial(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Returns the text before the first tab, e.g. "tv:5555\tdevice" gives "tv:5555". A line
        // with no tab comes back whole.
        return StringsKt.substringBefore(it, '\t', it);
    }

    @Override
    public Object invoke(Object o) {
        return extractSerial((String) o);
    }
}
