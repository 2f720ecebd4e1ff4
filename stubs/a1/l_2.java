// Stand-in for the minified Kotlin Lambda base class; hands on to kotlin-stdlib's.
package a1;

import kotlin.jvm.internal.Lambda;

public abstract class l_2 extends Lambda {
    protected l_2(int arity) {
        super(arity);
    }
}
