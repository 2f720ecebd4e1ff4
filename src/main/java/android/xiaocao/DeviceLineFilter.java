/*
 * A one-argument predicate for listDeviceSerials that keeps only `adb devices` lines whose state
 * column reads "device", the state adb prints for a ready device.
 */
package android.xiaocao;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

final class DeviceLineFilter extends Lambda implements Function1 {
    public static final DeviceLineFilter instance = new DeviceLineFilter();

    DeviceLineFilter() {
        super(1);
    }

    public final Boolean isDeviceLine(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // The line is already trimmed and the match is case-sensitive. "host:5555\tdevice" passes,
        // while "host:5555\tunauthorized" and the header line fail.
        return StringsKt.endsWith(it, "\tdevice", false);
    }

    @Override
    public Object invoke(Object o) {
        return isDeviceLine((String) o);
    }
}
