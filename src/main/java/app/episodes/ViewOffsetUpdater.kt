/*
 * Layout callback that stores the view's position relative to parentView in offsetState, using
 * both views' getLocationOnScreen rather than the LayoutCoordinates argument.
 */
package app.episodes

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntOffset

class ViewOffsetUpdater(
    private val view: View,
    private val parentView: View,
    private val offsetState: MutableState<IntOffset>,
    private val kind: Int,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(it: LayoutCoordinates) {
        when (kind) {
            0 -> {
                // Both positions are read on every call, so moving either view changes the offset.
                val pos = IntArray(2).also { view.getLocationOnScreen(it) }
                val parentPos = IntArray(2).also { parentView.getLocationOnScreen(it) }
                // For example, a view at (120, 340) and a parent at (20, 100) give IntOffset(100,
                // 240).
                offsetState.value = IntOffset(pos[0] - parentPos[0], pos[1] - parentPos[1])
            }
            else -> {
                val pos = IntArray(2).also { view.getLocationOnScreen(it) }
                val parentPos = IntArray(2).also { parentView.getLocationOnScreen(it) }
                offsetState.value = IntOffset(pos[0] - parentPos[0], pos[1] - parentPos[1])
            }
        }
    }
}
