/*
 * Deferred composable call that stores every argument of HandleDrawing.draw and replays it with
 * the supplied composer when invoked; the second invoke argument is never read.
 */
package app.animation;

import bidi.ResolvedDirection;
import callbacks.ComposerHelpers;
import callbacks.GroupComposer;
import handles.HandleDrawing;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import modifiers.Modifier2;

public final class SelectionHandleContent implements Function2 {
    public final DockUpdater state;
    public final boolean reversed;
    public final ResolvedDirection layoutDirection;
    public final boolean enabled;
    public final long packedOffset;
    public final float handleSize;
    public final Modifier2 modifier;
    public final int flags;

    public SelectionHandleContent(DockUpdater state, boolean reversed, ResolvedDirection layoutDirection, boolean enabled, long packedOffset, float handleSize, Modifier2 modifier, int flags) {
        this.state = state;
        this.reversed = reversed;
        this.layoutDirection = layoutDirection;
        this.enabled = enabled;
        this.packedOffset = packedOffset;
        this.handleSize = handleSize;
        this.modifier = modifier;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object value, Object p1) {
        GroupComposer composer = (GroupComposer) value;
        // The stored flags get their low bit set before changedFlags converts them, and the result
        // is passed to draw as its change mask.
        int changed = ComposerHelpers.changedFlags(this.flags | 1);
        HandleDrawing.draw(this.state, this.reversed, this.layoutDirection, this.enabled, this.packedOffset, this.handleSize, this.modifier, composer, changed);
        return Unit.INSTANCE;
    }
}
