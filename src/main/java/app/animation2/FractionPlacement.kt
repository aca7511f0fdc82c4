package app.animation2

import androidx.compose.ui.layout.Placeable
import kotlin.math.roundToInt

/**
 * Places the measured calendar grid for [FractionLayout]: as the collapse fraction goes from 0 to
 * 1 the grid slides up by [focusedRow] row pitches, so the focused week ends at the top of the
 * collapsed height.
 */
class FractionPlacement(
    private val placeable: Placeable,
    private val focusedRow: Int,
    private val rowPitch: Float,
    private val fraction: Float,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(scope) {
            placeable.place(0, -(focusedRow * rowPitch * fraction).roundToInt())
        }
    }
}
