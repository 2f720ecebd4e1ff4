// Stand-in for the minified Kotlin StringsKt; hands on to kotlin-stdlib. A $default form takes a
// mask whose bit k gives parameter k (0 = first after the receiver) its default.
package g1;

import kotlin.sequences.Sequence;
import kotlin.text.StringsKt;

public final class e_2 {
    private e_2() {
    }

    public static boolean d(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    public static boolean e(String text, String suffix, boolean ignoreCase, int mask, Object unused) {
        return d(text, suffix, (mask & 2) == 0 && ignoreCase);
    }

    public static boolean f(String first, String second, boolean ignoreCase) {
        return StringsKt.equals(first, second, ignoreCase);
    }

    public static boolean g(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean l(String text, String prefix, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.startsWith(text, prefix, (mask & 2) == 0 && ignoreCase);
    }

    public static boolean n(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean o(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object unused) {
        return n(text, other, (mask & 2) == 0 && ignoreCase);
    }

    public static Sequence E(CharSequence text) {
        return StringsKt.lineSequence(text);
    }

    public static String U(String text, char delimiter, String missingDelimiterValue, int mask, Object unused) {
        return StringsKt.substringBefore(text, delimiter, (mask & 2) == 0 ? missingDelimiterValue : text);
    }

    public static CharSequence W(CharSequence text) {
        return StringsKt.trim(text);
    }
}
