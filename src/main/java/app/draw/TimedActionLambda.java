/*
 * Replays a call to BackdropScreens.actionCard with the icon, timestamp, title, subtitle,
 * highlight and enabled flags and the click callback captured at construction, returning Unit.
 */
package app.draw;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import runtime.ComposeFlags;
import runtime.GroupComposer;

import graphics.VectorImage;

public final class TimedActionLambda implements Function2 {
    public final VectorImage icon;
    public final long timestamp;
    public final String title;
    public final String subtitle;
    public final boolean highlighted;
    public final boolean enabled;
    public final Function0 onClick;
    public final int changedFlags;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        GroupComposer composer = (GroupComposer) obj;
        ((Integer) obj2).intValue();
        // actionCard takes the mask first and the icon after the composer, an order that differs
        // from the fields. The Integer argument is ignored in favour of the saved changedFlags
        // with bit 0 set.
        BackdropScreens.actionCard(ComposeFlags.updateChangedFlags(this.changedFlags | 1), this.timestamp, this.title, this.subtitle, this.onClick, composer, this.icon, this.highlighted, this.enabled);
        return Unit.INSTANCE;
    }

    public TimedActionLambda(int i, long j, String str, String str2, Function0 function0, VectorImage vectorImage, boolean z, boolean z2) {
        this.icon = vectorImage;
        this.timestamp = j;
        this.title = str;
        this.subtitle = str2;
        this.highlighted = z;
        this.enabled = z2;
        this.onClick = function0;
        this.changedFlags = i;
    }
}
