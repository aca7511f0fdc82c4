/*
 * Builds a horizontal-only pixel offset from scale times fraction. The density argument is
 * ignored.
 */
package app.carousel

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

internal class OffsetModifier(private val scale: Float, private val fraction: Float) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        // Rounds to the nearest pixel, for example 300 × 0.25 = 75 and 10 × 0.26 = 2.6, which
        // becomes 3.
        return IntOffset(x = (scale * fraction).roundToInt(), y = 0)
    }

}
