/*
 * Stores each LayoutCoordinates it receives into the holder's progress field, replacing the
 * previous value.
 */
package app.episodes

import androidx.compose.ui.layout.LayoutCoordinates

internal class ResultAssigner(
    private val holder: ProgressHolder,
    private val index: Int,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(p1: LayoutCoordinates) {
        holder.progress = p1
    }
}
