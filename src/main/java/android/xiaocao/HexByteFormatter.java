package android.xiaocao;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Turns one byte into exactly two lowercase hex digits. sha256Hex passes the shared instance to
 * joinToString to spell out a digest.
 */
final class HexByteFormatter extends Lambda implements Function1 {
    public static final HexByteFormatter instance = new HexByteFormatter();

    HexByteFormatter() {
        super(1);
    }

    public final CharSequence toHexByte(byte b) {
        // With a Byte argument, Formatter treats a negative value as unsigned 8-bit, so -1 prints
        // "ff" and 10 prints "0a".
        String format = String.format("%02x", b);
        Intrinsics.checkNotNullExpressionValue(format, "format(this, *args)");
        return format;
    }

    @Override
    public Object invoke(Object o) {
        // joinToString passes each element boxed, so the byte is recovered through
        // Number.byteValue.
        return toHexByte(((Number) o).byteValue());
    }
}
