/*
 * Pointer callback bound to a DragState. Kinds 0 and 1 feed each pointer change's movement into
 * dragBy and then consume the change, and any other kind starts a selection at a packed point.
 */
package app.animation;

import adjustment.Adjustment;
import app.background.tasks.DragState;
import geometry.PackedPoint;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import pointer.PointerChange;
import pointer.PointerDeltas;

public final class SelectionCallback implements Function1 {
    public final DragState selectionState;
    public final int kind;

    public SelectionCallback(DragState dragState, int kind) {
        this.kind = kind;
        this.selectionState = dragState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                PointerChange change = (PointerChange) obj;
                long delta = PointerDeltas.delta(change, false);
                this.selectionState.dragBy(delta);
                change.consume();
                return Unit.INSTANCE;
            }
            case 1: {
                PointerChange change = (PointerChange) obj;
                long delta = PointerDeltas.delta(change, false);
                this.selectionState.dragBy(delta);
                change.consume();
                return Unit.INSTANCE;
            }
            default: {
                // The point is handed over as its raw packed long, and the shared startComparator
                // from OffsetMapper is used as the adjustment, so every selection started here
                // uses the same instance.
                long offset = ((PackedPoint) obj).packed;
                Adjustment resolveSelection = OffsetMapper.startComparator;
                this.selectionState.startSelection(offset, resolveSelection);
                return Unit.INSTANCE;
            }
        }
    }
}
