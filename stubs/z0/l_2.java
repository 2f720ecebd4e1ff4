// Stand-in for the minified Kotlin Function1: i(value) is invoke.
package z0;

import kotlin.jvm.functions.Function1;

public interface l_2 extends Function1 {
    Object i(Object value);

    @Override
    default Object invoke(Object value) {
        return i(value);
    }
}
