package android.xiaocao;

import a1.k_2;
import a1.l_2;

import java.util.Arrays;

/**
 * Formats one byte as two lowercase hex digits, e.g. -1 becomes "ff". sha256Hex joins these into
 * its cache keys.
 */
final class HexByteFormatter extends l_2 implements z0.l_2 {
    public static final HexByteFormatter instance = new HexByteFormatter();

    HexByteFormatter() {
        super(1);
    }

    public final CharSequence toHexByte(byte b) {
        String format = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1));
        k_2.d(format, "format(this, *args)");
        return format;
    }

    @Override
    public Object i(Object o) {
        return toHexByte(((Number) o).byteValue());
    }
}
