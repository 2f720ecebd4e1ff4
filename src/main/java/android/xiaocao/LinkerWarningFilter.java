package android.xiaocao;

import a1.k_2;
import a1.l_2;

import g1.e_2;

/**
 * Flags dynamic-linker warning lines that filterAdbOutput removes, so they never appear in
 * user-facing messages or logged adb output.
 */
final class LinkerWarningFilter extends l_2 implements z0.l_2 {
    public static final LinkerWarningFilter instance = new LinkerWarningFilter();

    LinkerWarningFilter() {
        super(1);
    }

    public final Boolean isLinkerWarning(String line) {
        k_2.e(line, "line");
        return e_2.l(line, "WARNING: linker: Warning:", false, 2, null) || e_2.o(line, "unused DT entry: unknown processor-specific", false, 2, null);
    }

    @Override
    public Object i(Object o) {
        return isLinkerWarning((String) o);
    }
}
