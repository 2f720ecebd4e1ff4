package android.xiaocao;

import a1.l_2;

import java.util.Map;

import z0.a_2;

/**
 * Background task for the "dumpLogcat" channel call; runs dumpCurrentLogcat off the UI thread.
 */
final class DumpSupplier extends l_2 implements a_2 {
    final MainActivity activity;

    DumpSupplier(MainActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Map d() {
        return MainActivity.dumpLogcatResult(activity);
    }
}
