package back

import androidx.activity.BackEventCompat
import androidx.activity.OnBackPressedCallback
import app.nav.transition.BackSwipeState
import app.nav.transition.PredictiveBackController
import app.nav.transition.ResetRunnable
import app.nav.transition.SwipeStatus

/**
 * Back callback registered on the activity's dispatcher; kind 1 drives a [PredictiveBackController]:
 * a started gesture begins the shared swipe, progress moves it, a press commits it and a cancel
 * returns the swipe to idle. It starts disabled; the controller enables it.
 */
class BackCallback(private val target: Any, private val kind: Int) : OnBackPressedCallback(false) {

    /** Touch Y of the event that started the swipe; the drag offset is measured from it. */
    private var startTouchY = 0f

    override fun handleOnBackStarted(backEvent: BackEventCompat) {
        val controller = target as PredictiveBackController
        startTouchY = backEvent.touchY
        controller.swipeAnimator.startBackSwipe(backEvent)
    }

    override fun handleOnBackProgressed(backEvent: BackEventCompat) {
        val controller = target as PredictiveBackController
        if (BackSwipeState.getState() == SwipeStatus.Dragging) {
            BackSwipeState.currentOffset = backEvent.progress
            BackSwipeState.progressAnim.floatValue = backEvent.touchY - startTouchY
        }
        controller.swipeAnimator.callback.dispatchOnBackProgressed(backEvent)
    }

    override fun handleOnBackPressed() {
        val controller = target as PredictiveBackController
        controller.swipeAnimator.commitBack()
    }

    override fun handleOnBackCancelled() {
        val controller = target as PredictiveBackController
        BackSwipeState.mainHandler.removeCallbacks(BackSwipeState.resetTask)
        ResetRunnable(0).run()
        controller.swipeAnimator.callback.dispatchOnBackCancelled()
    }
}
