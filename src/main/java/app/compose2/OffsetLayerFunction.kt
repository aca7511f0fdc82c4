package app.compose2

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/** Lambdas returning an [IntOffset] (or Unit) computed from a captured value and an offset state value. */
class OffsetLayerFunction(
    @JvmField val spacing: Float,
    @JvmField val offsetState: State<Float>,
    @JvmField val kind: Int,
) : (Any) -> Any {
    override fun invoke(p1: Any): Any {
        return when (kind) {
            0 -> {
                // IntOffset(0 x, roundToInt(offsetState * spacing) y)
                p1 as Density
                // Rounds to the nearest pixel, for example spacing 10 and state 0.25 give a y of 3
                // (2.5 rounds up).
                IntOffset(0, (spacing * offsetState.value).roundToInt())
            }
            1 -> {
                val scope = p1 as GraphicsLayerScope
                // A turn about the vertical axis, seen from 14 times the density away.
                scope.rotationY = offsetState.value
                scope.cameraDistance = spacing * 14f
                Unit
            }
            2 -> {
                // IntOffset(roundToInt(offsetState * offsetPx) x, 0 y)
                val density = p1 as Density
                // The spacing is converted through the density first, so the state value scales a
                // pixel amount rather than the raw spacing.
                val offsetPx = with(density) { spacing.dp.toPx() }
                IntOffset((offsetState.value * offsetPx).roundToInt(), 0)
            }
            else -> {
                val scope = p1 as GraphicsLayerScope
                // The product is applied directly to the layer, with no rounding, unlike the
                // offset kinds.
                scope.translationX = spacing * offsetState.value
                Unit
            }
        }
    }
}
