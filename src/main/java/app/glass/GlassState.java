/*
 * Observable flag starting true, plus a NestedScrollListener given this state; fields initialise
 * in order, so the flag exists before the listener is built.
 */
package app.glass;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

public final class GlassState {
   public final MutableState flag = SnapshotStateKt.mutableStateOf(Boolean.TRUE, SnapshotStateKt.structuralEqualityPolicy());
   public final NestedScrollListener listener = new NestedScrollListener(this);

    public final NestedScrollListener getListener() {
        return this.listener;
    }

}
