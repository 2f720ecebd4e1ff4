package android.xiaocao;

import a1.k_2;
import a1.l_2;

import g1.e_2;

/**
 * Keeps only serials with a colon, the form of network host:port targets.
 */
final class ColonLineFilter extends l_2 implements z0.l_2 {
    public static final ColonLineFilter instance = new ColonLineFilter();

    ColonLineFilter() {
        super(1);
    }

    public final Boolean containsColon(String it) {
        k_2.e(it, "it");
        return e_2.o(it, ":", false, 2, null);
    }

    @Override
    public Object i(Object o) {
        return containsColon((String) o);
    }
}
