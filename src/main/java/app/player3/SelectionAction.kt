package app.player3

import android.view.View
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.haptics.HapticFeedback
import app.text.ThemeMode
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Wheel action of one of two kinds: kind 0 selects a clicked item, kind 1
 * settles the wheel once a drag has ended.
 */
class SelectionAction private constructor(
    val kind: Int,
    val target: Any,
    val index: Int,
    val callback: Any,
    val selected: MutableIntState,
    val offset: MutableFloatState
) : () -> Unit {

    constructor(view: View, index: Int, onSelected: (Int) -> Unit, selected: MutableIntState,
                offset: MutableFloatState) :
        this(0, view, index, onSelected, selected, offset)

    constructor(scope: CoroutineScope, isDragging: MutableState<Boolean>, offset: MutableFloatState,
                count: Int, selected: MutableIntState) :
        this(1, scope, count, isDragging, selected, offset)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // The action is dispatched on kind, and the fields are read back under the types the
        // matching constructor stored. Kind 1 keeps the item count in index and the drag flag in
        // callback.
        val tmp = this;
        if (tmp.kind != 0) {
            val scope = tmp.target as CoroutineScope
            val isDragging = tmp.callback as MutableState<Boolean>
            val count = tmp.index
            val offset = tmp.offset
            val selected = tmp.selected

            // The drag flag is cleared before the glide starts, so the wheel can go back to
            // highlighting the selected item at once.
            isDragging.value = false
            // The raw offset is unbounded and can be negative or past the count after long drags.
            // It is rounded here so the glide ends exactly on an item.
            val targetIndex = offset.floatValue.roundToInt()
            // Glides the wheel onto the nearest item and makes it the selected one, once the glide
            // has finished (DownloadOpenRecorder's wheel variant).
            scope.launch { DownloadOpenRecorder(targetIndex, count, offset, selected)() }
            return
        }
        val view = tmp.target as View
        val index = tmp.index
        val onSelected = tmp.callback as (Int) -> Unit

        // Tapping an item jumps straight there with no animation. Offset and selection are set to
        // the same index so both agree before the callback runs.
        HapticFeedback.perform(view, ThemeMode.Light)
        tmp.selected.intValue = index
        tmp.offset.floatValue = index.toFloat()
        onSelected(index)
    }
}
