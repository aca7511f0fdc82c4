/*
 * Reports the on-screen bounds of a laid-out node. invoke reads the LayoutCoordinates held in
 * state.progress; if they are present and attached, it measures them against the root and passes
 * the Rect to onSelected. If the coordinates are null or detached, onSelected is not called. The
 * case for variant 0 and the path for any other variant run the same steps.
 */
package app.episodes;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SelectionCallback implements Function0 {
    public final int variant;
    public final ProgressHolder state;
    public final Function1 onSelected;

    public SelectionCallback(ProgressHolder state, Function1 onSelected, int variant) {
        this.variant = variant;
        this.state = state;
        this.onSelected = onSelected;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // Read at invoke time rather than at construction, so the callback sees whatever
                // coordinates state holds when it runs.
                androidx.compose.ui.layout.LayoutCoordinates attachedCoordinates = this.state.progress;

                androidx.compose.ui.geometry.Rect result = null;

                if (attachedCoordinates != null) {
                    // Coordinates that are no longer attached (isAttached false) are dropped, so no bounds
                    // are measured from a detached node.
                    if (!attachedCoordinates.isAttached()) {
                        attachedCoordinates = null;
                    }

                    if (attachedCoordinates != null) {
                        // localBoundingBoxOf with clipBounds true clips the box to the bounds of
                        // the node's ancestors. The result is the node's visible part, expressed
                        // relative to the root coordinates.
                        result = androidx.compose.ui.layout.LayoutCoordinatesKt
                                .findRootCoordinates(attachedCoordinates)
                                .localBoundingBoxOf(attachedCoordinates, true);
                    }
                }

                if (result != null) {
                    this.onSelected.invoke(result);
                }

                return Unit.INSTANCE;
            default:
        }
        androidx.compose.ui.layout.LayoutCoordinates attachedCoordinates = this.state.progress;

        androidx.compose.ui.geometry.Rect result = null;

        if (attachedCoordinates != null) {
            if (!attachedCoordinates.isAttached()) {
                attachedCoordinates = null;
            }

            if (attachedCoordinates != null) {
                result = androidx.compose.ui.layout.LayoutCoordinatesKt
                        .findRootCoordinates(attachedCoordinates)
                        .localBoundingBoxOf(attachedCoordinates, true);
            }
        }

        if (result != null) {
            this.onSelected.invoke(result);
        }

        return Unit.INSTANCE;
    }
}
