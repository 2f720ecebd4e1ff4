/*
 * A zero-argument supplier bound to one MainActivity. runInBackground calls it on a worker thread
 * for the dumpLogcat channel method, and it returns that activity's dumpCurrentLogcat map.
 */
package android.xiaocao;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DumpSupplier extends Lambda implements Function0 {
    final MainActivity activity;

    DumpSupplier(MainActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Map invoke() {
        return MainActivity.dumpLogcatResult(activity);
    }
}
