/*
 * Holds the predictive-back animation state as static Compose snapshot values: the swipe status,
 * the progress, scale and offset floats, and the commit flag. SwipeAnimator writes these values
 * when a swipe starts or commits. A posted ResetRunnable later returns the status to Idle. Every
 * post goes through one main-looper Handler, so a pending reset can be cancelled.
 */
package app.nav.transition;

import android.os.Handler;
import android.os.Looper;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.PrimitiveSnapshotStateKt;
import androidx.compose.runtime.SnapshotStateKt;

public abstract class BackSwipeState {
    public static final MutableState stateFlow = SnapshotStateKt.mutableStateOf(SwipeStatus.Idle, SnapshotStateKt.structuralEqualityPolicy());
    public static final MutableFloatState progressAnim = PrimitiveSnapshotStateKt.mutableFloatStateOf(0.0f);
    public static float startProgress = 0.0f;
    public static float currentOffset = 0.0f;

    public static final MutableState commitFlag = SnapshotStateKt.mutableStateOf(Boolean.TRUE, SnapshotStateKt.structuralEqualityPolicy());
    public static final MutableFloatState scaleAnim = PrimitiveSnapshotStateKt.mutableFloatStateOf(0.0f);
    public static final MutableFloatState offsetAnim = PrimitiveSnapshotStateKt.mutableFloatStateOf(0.0f);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, so that removeCallbacks can cancel the exact reset posted earlier.
     */
    public static final ResetRunnable resetTask = new ResetRunnable(0);
    public static volatile boolean isCommitting;
    /** Whether the page the running swipe goes back to takes the predictive-back pose. */
    public static boolean targetsExteraPage;

    public static SwipeStatus getState() {
        return (SwipeStatus) stateFlow.getValue();
    }
}
