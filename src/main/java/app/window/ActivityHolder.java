/*
 * Bundles an activity with the executor and callback used to deliver layout info to it; only
 * lastInfo can change after construction.
 */
package app.window;

import android.app.Activity;

import java.util.concurrent.Executor;

public final class ActivityHolder {
    public final Activity activity;
    public final Executor executor;
    public final b5.a_2 callback;
    public z9.h_2 lastInfo;

    public ActivityHolder(Activity activity, Executor executor, b5.a_2 callback) {
        this.activity = activity;
        this.executor = executor;
        this.callback = callback;
    }
}
