// Stand-in for the minified Kotlin Function0: d() is invoke.
package z0;

import kotlin.jvm.functions.Function0;

public interface a_2 extends Function0 {
    Object d();

    @Override
    default Object invoke() {
        return d();
    }
}
