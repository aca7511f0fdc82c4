/*
 * Runs one animation action on a SettingsController picked by caseIndex: snap progress, reset
 * offset and scroll, or stop an animation.
 */
package app.session

import androidx.compose.ui.unit.DpOffset
import kotlinx.coroutines.CoroutineScope

/** Animation side effects on a [SettingsController]; [caseIndex] selects which one runs. */
class StateUpdateRoutine(
    private val controller: SettingsController,
    private val caseIndex: Int,
) {
    suspend fun run(scope: CoroutineScope) {
        when (caseIndex) {
            0 -> controller.progress.snapTo(1f)
            // Offset snaps to zero before scroll is cleared and the controller is disabled.
            1 -> {
                controller.offset.snapTo(DpOffset.Zero)
                controller.setScroll(0L)
                controller.setEnabled(false)
            }
            2 -> controller.offset.stop()
            else -> controller.progress.stop()
        }
    }
}
