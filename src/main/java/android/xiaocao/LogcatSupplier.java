/*
 * A zero-argument supplier bound to one MainActivity. runInBackground calls it off the platform
 * thread for the logcat channel method, and it returns currentLogcat's result map.
 */
package android.xiaocao;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LogcatSupplier extends Lambda implements Function0 {
    final MainActivity activity;

    LogcatSupplier(MainActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Map invoke() {
        return MainActivity.currentLogcatResult(activity);
    }
}
