/*
 * Drives SliderDragAnimation.updateDraggedRange directly for one pointer position at a time and
 * checks the resulting range on the 0..10 scale. The drag helper writes through an onChanged state
 * that sets the shared value, so successive drags in one test build on the previous range.
 */
package app.carousel

import android.app.Application
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SliderDragAnimationTest {
    private val range = 0f..10f

    private fun drag(side: Int, pointerX: Float, steps: Int, value: MutableState<ClosedFloatingPointRange<Float>>) {
        val onChanged: MutableState<(ClosedFloatingPointRange<Float>) -> Unit> = mutableStateOf({ value.value = it })
        // lastTick starts at Int.MIN_VALUE for each call, so no earlier tick carries over between
        // drags.
        val lastTick = Ref.IntRef().apply { element = Int.MIN_VALUE }
        // Track of 200 px starting after a 10 px thumb radius, no grab offset.
        SliderDragAnimation.updateDraggedRange(
            0f, 10f, 200f, steps, side, range, 10f, 1, lastTick,
            View(RuntimeEnvironment.getApplication()), value, onChanged, pointerX,
        )
    }

    @Test
    fun startThumbSnapsToStepsAndStopsAtTheEndThumb() {
        val value = mutableStateOf(2f..6f)
        // 0.6 of the track snaps to 0.5 with 4 steps.
        drag(side = 0, pointerX = 130f, steps = 4, value = value)
        // Worked: (130 - 10) / 200 = 0.6 of the track, and 0.5 of the 0..10 range is 5, while the
        // end thumb stays at 6.
        assertEquals(5f..6f, value.value)
        // Dragging the start thumb past the end thumb stops it there.
        drag(side = 0, pointerX = 190f, steps = 0, value = value)
        // (190 - 10) / 200 = 0.9, which maps to 9, above the end value 6, so the start clamps to
        // 6.
        assertEquals(6f..6f, value.value)
    }

    @Test
    fun endThumbCannotGoBelowTheStartThumb() {
        val value = mutableStateOf(4f..8f)
        drag(side = 1, pointerX = 30f, steps = 0, value = value)
        // (30 - 10) / 200 = 0.1, which maps to 1, below the start value 4, so the end clamps to 4
        // and the range collapses to one point.
        assertEquals(4f..4f, value.value)
    }
}
