/*
 * Repeats one ImageIcon.IconText call from eleven captured arguments when invoked with a composer
 * and an Integer. The style entry, line limit, text, spacing, height, modifier, color, enabled
 * flag and click callback are passed in constructor order. The changed mask gets bit 0 set and
 * goes through ComposeHelpers.updateChangedFlags, while defaultFlags is forwarded untouched as the
 * last argument.
 */
package app.player2;

import dock.DockEntry;
import modifiers.Modifier2;
import runtime.ComposeContext;
import runtime.ComposeHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TextComposable implements Function2 {

    public final int changed;
    public final float spacing;
    public final float height;
    /**
     * Filled from the constructor's dockEntry parameter and passed as IconText's first argument.
     */
    public final DockEntry textStyle;
    public final Modifier2 modifier;
    public final long color;
    public final boolean enabled;
    public final Function0 onClick;
    public final int maxLines;
    public final int defaultFlags;
    public final String text;
    public TextComposable(DockEntry dockEntry, int maxLines, String text, float spacing, float height, Modifier2 modifier, long color, boolean enabled, Function0 onClick, int changed, int defaultFlags) {
        this.textStyle = dockEntry;
        this.maxLines = maxLines;
        this.text = text;
        this.spacing = spacing;
        this.height = height;
        this.modifier = modifier;
        this.color = color;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ComposeContext composer = (ComposeContext) composerArg;
        ((Integer) changedArg).getClass();
        // For example, changed 32 becomes 33 before the helper call. The Integer argument is only
        // cast and never read.
        int flags = ComposeHelpers.updateChangedFlags(this.changed | 1);
        DockEntry dockEntry = this.textStyle;
        int maxLines = this.maxLines;
        ImageIcon.IconText(dockEntry, maxLines, this.text, this.spacing, this.height, this.modifier, this.color, this.enabled, this.onClick, composer, flags, this.defaultFlags);
        return Unit.INSTANCE;
    }
}
