/*
 * Acts as a one-argument callback whose work depends on mode. Mode 0 reads the float state into a
 * graphics layer; the other modes write an incoming Float, a clamped value or an IntSize height
 * into the state.
 */
package app.animation2

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.IntSize
import app.home.unwrapItems

/** Float-state callbacks; mode 0 applies the current value as alpha and scaleX/scaleY of a GraphicsLayerScope. */
internal class GraphicsLayerUpdater(
    private val mode: Int,
    private val animatable: MutableFloatState
) : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        when (mode) {
            0 -> {
                val gfx = it as GraphicsLayerScope
                val value = animatable.floatValue
                gfx.alpha = value
                // Scale runs from 0.9 at value 0 to 1.0 at value 1, so 0.5 gives 0.95.
                val scale = 0.9f + (value * 0.1f)
                gfx.scaleX = scale
                gfx.scaleY = scale
            }
            1, 2 -> animatable.floatValue = it as Float
            3 -> animatable.floatValue = (it as IntSize).height.toFloat()
            4 -> {
                // Adds the delta and clamps at zero, so 3f plus -5f passes 0f.
                val next = animatable.floatValue + (it as Float)
                unwrapItems(animatable, if (next < 0f) 0f else next)
            }
            5 -> {
                val value = it as Float
                unwrapItems(animatable, if (value < 0f) 0f else value)
            }
            6 -> {
                val size = it as IntSize
                animatable.floatValue = size.height.toFloat()
            }
            else -> animatable.floatValue = it as Float
        }
    }
}
