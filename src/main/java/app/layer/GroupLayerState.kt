package app.layer

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * How far a volume's chapter rows in the manga tab are shown (VolumeListBuilder's volume states, ChapterListItem's
 * layer states, by group key): [fraction] fades and slides the rows (ChapterSelector), and [visible] keeps them listed
 * while they fade out after the volume is collapsed.
 */
class GroupLayerState(shown: Boolean) {
    val visible: MutableState<Boolean> = mutableStateOf(shown)
    val fraction = Animatable(if (shown) 1f else 0f)

    /** Shows the rows ([show]) or hides them, listed until they have faded out. */
    suspend fun show(show: Boolean) {
        if (show) visible.value = true
        fraction.animateTo(if (show) 1f else 0f)
        if (!show) visible.value = false
    }
}
