package app.calendar

import androidx.compose.animation.core.animate
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private val settleJobs = WeakHashMap<MutableState<Float>, Job>()

/**
 * Settles the month calendar: [progress] (0 the whole month, 1 folded to the focused week) runs from its value
 * and [velocity] to the folded end when [collapse], else to the open one; then [pinned] tells whether the week
 * shows alone. The day list's sideways [offsetX] starts again from zero.
 */
fun animateCalendarTo(
    scope: CoroutineScope,
    pinned: MutableState<Boolean>,
    progress: MutableState<Float>,
    offsetX: MutableFloatState,
    collapse: Boolean,
    velocity: Float,
) {
    offsetX.floatValue = 0f
    settleJobs[progress]?.cancel()
    settleJobs[progress] = scope.launch {
        animate(progress.value, if (collapse) 1f else 0f, velocity) { value, _ -> progress.value = value }
        pinned.value = collapse
    }
}
