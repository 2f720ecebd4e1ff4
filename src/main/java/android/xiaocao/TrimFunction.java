package android.xiaocao;

import a1.k_2;
import a1.l_2;

import g1.e_2;

/**
 * First step of the adb devices pipeline in listDeviceSerials; maps each output line.
 */
final class TrimFunction extends l_2 implements z0.l_2 {
    public static final TrimFunction instance = new TrimFunction();

    TrimFunction() {
        super(1);
    }

    public final String trim(String it) {
        k_2.e(it, "it");
        return e_2.W(it).toString();
    }

    @Override
    public Object i(Object o) {
        return trim((String) o);
    }
}
