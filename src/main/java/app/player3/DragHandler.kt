/*
 * Turns vertical drags into movement of a shared fractional offset counted in items, where offset
 * n centres item n. Drag start copies the offset into a local accumulator and raises the loading
 * flag. Each drag step shifts the accumulator and writes it back to the offset. Drag end hands off
 * to a SelectionAction that settles the wheel, while cancel only clears the flag.
 */
package app.player3

import android.view.View
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import app.haptics.HapticFeedback
import app.text.ThemeMode
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope

/**
 * Vertical drag handling for [LabelWheel].
 */
class DragHandler(
    val loadingState: MutableState<Boolean>,
    val offset: MutableFloatState,
    val scope: CoroutineScope,
    val count: Int,
    val selectedIndex: MutableIntState,
    val spacing: Float,
    val view: View
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // These refs live for one run of the pointer block, and each drag start resets them from
        // the current offset.
        val dragOffsetRef = Ref.FloatRef()
        val dragIndexRef = Ref.IntRef()

        val multi = { _: androidx.compose.ui.geometry.Offset ->
            dragOffsetRef.element = offset.floatValue
            dragIndexRef.element = offset.floatValue.roundToInt()
            loadingState.value = true
        }
        val block3 = SelectionAction(scope, loadingState, offset, count, selectedIndex)
        val block4 = { loadingState.value = false }
        detectVerticalDragGestures(
            onDragStart = multi,
            onDragEnd = block3,
            onDragCancel = block4,
            // An upward drag of one item's spacing brings the next item to the centre; each item
            // passed ticks.
            onVerticalDrag = { change, dragAmount ->
                change.consume()
                dragOffsetRef.element -= dragAmount / spacing
                offset.floatValue = dragOffsetRef.element
                val index = dragOffsetRef.element.roundToInt()
                if (index != dragIndexRef.element) {
                    // Example: with a spacing of 70 px, dragging up 35 px moves the accumulator
                    // from 2.0 to 2.5. That rounds to 3, which differs from 2, so exactly one
                    // light tick fires.
                    dragIndexRef.element = index
                    HapticFeedback.perform(view, ThemeMode.Light)
                }
            },
        )
    }
}
