package android.xiaocao;

import a1.k_2;
import a1.l_2;

import g1.e_2;

/**
 * Takes the serial from an accepted device line, cutting at the tab before the state.
 */
final class SerialExtractor extends l_2 implements z0.l_2 {
    public static final SerialExtractor instance = new SerialExtractor();

    SerialExtractor() {
        super(1);
    }

    public final String extractSerial(String it) {
        k_2.e(it, "it");
        return e_2.U(it, '\t', null, 2, null);
    }

    @Override
    public Object i(Object o) {
        return extractSerial((String) o);
    }
}
