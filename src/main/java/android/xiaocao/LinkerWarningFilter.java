/*
 * A one-argument predicate that marks dynamic-linker warning lines. filterAdbOutput drops every
 * line it accepts, so adb results and error messages keep only adb's own text.
 */
package android.xiaocao;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

final class LinkerWarningFilter extends Lambda implements Function1 {
    public static final LinkerWarningFilter instance = new LinkerWarningFilter();

    LinkerWarningFilter() {
        super(1);
    }

    public final Boolean isLinkerWarning(String line) {
        Intrinsics.checkNotNullParameter(line, "line");
        // There are two case-sensitive patterns: the line starts with the linker warning prefix,
        // or it contains the "unused DT entry" phrase anywhere.
        return StringsKt.startsWith(line, "WARNING: linker: Warning:", false) || StringsKt.contains(line, "unused DT entry: unknown processor-specific", false);
    }

    @Override
    public Object invoke(Object o) {
        return isLinkerWarning((String) o);
    }
}
