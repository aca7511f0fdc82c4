/*
 * Observes lifecycle events for one of two targets chosen by kind: an IntCell that counts resumes,
 * or an OverlayController that is reset on stop. All other events are ignored.
 */
package app.compose2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import overlay.OverlayController
import runtime.IntCell

// kind 0 counts resumes; any other kind resets the overlay when stopped
class LifecycleEventHandler(val target: Any?, val kind: Int) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                val counter = target as IntCell
                if (event == Lifecycle.Event.ON_RESUME) {
                    counter.intValue = counter.intValue + 1
                }
            }
            else -> {
                val controller = target as OverlayController
                if (event == Lifecycle.Event.ON_STOP) {
                    // Cancels any running job first, then clears the started and resumed flags,
                    // moves position to 0 and hides the overlay UI, leaving the controller at
                    // rest.
                    val job = controller.job
                    if (job != null) {
                        job.cancel()
                    }
                    controller.started = false
                    controller.resumed = false
                    controller.position.set(0.0f)
                    val ui = controller.ui
                    val visible = ui.visible
                    val off = false
                    visible.value = off
                    ui.active.value = off
                }
            }
        }
    }
}
