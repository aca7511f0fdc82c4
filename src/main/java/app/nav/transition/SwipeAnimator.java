/*
 * Drives the shared BackSwipeState around the inner dispatcher. startBackSwipe clears the animated
 * values and enters Dragging before forwarding the start event. commitBack freezes the current
 * drag values, enters Committing, schedules a reset to Idle, then fires the dispatcher's back
 * press.
 */
package app.nav.transition;

import android.os.Handler;

import androidx.activity.BackEventCompat;
import androidx.activity.OnBackPressedDispatcher;
import androidx.compose.runtime.MutableState;

public final class SwipeAnimator {
    public final OnBackPressedDispatcher callback;

    public SwipeAnimator(OnBackPressedDispatcher callback) {
        this.callback = callback;
    }

    public final void commitBack() {
        Handler handler = BackSwipeState.mainHandler;
        // Cancels any reset left over from an earlier commit, so it cannot switch the status to
        // Idle in the middle of this one.
        handler.removeCallbacks(BackSwipeState.resetTask);
        boolean isDragging = BackSwipeState.getState() == SwipeStatus.Dragging;

        // Drag values are captured only while Dragging; a commit without a prior start animates
        // from 0. currentOffset feeds scaleAnim, and progressAnim feeds offsetAnim.
        float targetScale = isDragging ? BackSwipeState.currentOffset : 0.0f;
        BackSwipeState.scaleAnim.setFloatValue(targetScale);

        float targetOffset = isDragging ? BackSwipeState.progressAnim.getFloatValue() : 0.0f;
        BackSwipeState.offsetAnim.setFloatValue(targetOffset);

        BackSwipeState.stateFlow.setValue(SwipeStatus.Committing);
        // The posted task sets the status to Idle 725 ms later, unless a later start or commit
        // removes it first.
        handler.postDelayed(BackSwipeState.resetTask, 725L);
        this.callback.onBackPressed();
    }

    public final void startBackSwipe(BackEventCompat value) {
        MutableState stateFlow = BackSwipeState.stateFlow;

        float progress = value.getProgress();
        // Edge 0 is BackEventCompat.EDGE_LEFT, and the result is stored in commitFlag.
        boolean isSystemGesture = value.getSwipeEdge() == 0;

        // Remove previous reset callbacks
        BackSwipeState.mainHandler.removeCallbacks(BackSwipeState.resetTask);

        // Initialize state
        BackSwipeState.startProgress = progress;
        BackSwipeState.currentOffset = 0.0f;

        // Reset animated values
        BackSwipeState.progressAnim.setFloatValue(0.0f);
        BackSwipeState.commitFlag.setValue(isSystemGesture);
        BackSwipeState.scaleAnim.setFloatValue(0.0f);
        BackSwipeState.offsetAnim.setFloatValue(0.0f);

        // Update swipe state to Dragging
        BackSwipeState.stateFlow.setValue(SwipeStatus.Dragging);

        // Delegate event to callback
        this.callback.dispatchOnBackStarted(value);
    }
}
