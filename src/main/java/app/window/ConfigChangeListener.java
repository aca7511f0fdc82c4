/*
 * Reacts to a configuration change for one activity by computing owner.a for that activity and
 * passing both to owner's current callback e. The field e is read again on every call, so a
 * callback set or cleared later takes effect, and nothing happens while it is null.
 */
package app.window;

import android.app.Activity;
import android.content.res.Configuration;

public final /* synthetic */ class ConfigChangeListener implements b5.a_2 {
    public final /* synthetic */ SidecarLayoutTracker owner;
    public final /* synthetic */ Activity activity;

    public /* synthetic */ ConfigChangeListener(SidecarLayoutTracker owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override // b5.a_2
    public final void accept(Object obj) {
        Configuration configuration = (Configuration) obj;
        SidecarLayoutTracker tracker = this.owner;
        aj.a_2 callback = tracker.e;
        if (callback != null) {
            Activity activity = this.activity;
            callback.Y(activity, tracker.a(activity));
        }
    }
}
