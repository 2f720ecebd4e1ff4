package android.xiaocao;

import a1.l_2;

import java.util.Map;

import z0.a_2;

/**
 * Background task for the "logcat" channel call; runs currentLogcat off the UI thread.
 */
final class LogcatSupplier extends l_2 implements a_2 {
    final MainActivity activity;

    LogcatSupplier(MainActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Map d() {
        return MainActivity.currentLogcatResult(activity);
    }
}
