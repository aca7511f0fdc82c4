/*
 * Holds snapshot state shared by the book screen composables: two lists of rectangles, a selected
 * rectangle and the current OpenShelf. Each is a MutableState with structural equality, so writing
 * an equal value triggers no recomposition. It also keeps this screen's LayoutCoordinates, which
 * layoutRange uses to measure other layouts. Beside these sit an Animatable scale that starts at 0
 * with a visibility threshold of 0.01, and three plain maps.
 */
package app.audiobook.ui;

import androidx.compose.animation.core.Animatable;
import androidx.compose.animation.core.AnimatableKt;
import androidx.compose.animation.core.AnimationVector1D;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.layout.LayoutCoordinates;

import java.util.HashMap;
import java.util.List;

import kotlin.collections.EmptyList;

public final class PlaybackState2 {
    public final MutableState<List<Rect>> loadedBooks = SnapshotStateKt.mutableStateOf(EmptyList.INSTANCE, SnapshotStateKt.structuralEqualityPolicy());
    public final MutableState<List<Rect>> pendingBooks = SnapshotStateKt.mutableStateOf(EmptyList.INSTANCE, SnapshotStateKt.structuralEqualityPolicy());
    public final MutableState<Rect> selectedBook = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    public final MutableState<OpenShelf> currentState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    /**
     * Stays null until assigned from outside, and layoutRange returns null until then.
     */
    public LayoutCoordinates coordinates;
    public final Animatable<Float, AnimationVector1D> scale = AnimatableKt.Animatable(0.0f, 0.01f);
    public final HashMap pages = new HashMap();
    public final HashMap cache = new HashMap();
    public final HashMap bookmarks = new HashMap();

    public final OpenShelf getCurrentState() {
        return currentState.getValue();
    }

    // Bounds of the other layout in this state's coordinates, or null while either is detached.
    public final Rect layoutRange(LayoutCoordinates other) {
        LayoutCoordinates local = coordinates;
        if (local == null || other == null || !other.isAttached() || !local.isAttached()) {
            return null;
        }
        // The other layout's origin mapped into local space, its size extending the range from
        // there.
        return local.localBoundingBoxOf(other, false);
    }
}
