/*
 * Feeds the five constructor values through LayerMath.plus and writes the resulting translation,
 * scale and alpha onto the GraphicsLayerScope argument.
 */
package app.draw

import animation.AnimationDriver
import graphics.GraphicsLayerScope
import runtime.MutableState2

class GraphicsLayerBlock(
    val offsetX: Float,
    val offsetY: Float,
    val kind: Int,
    val brush: AnimationDriver,
    val shape: MutableState2
) : kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit> {
    override fun invoke(p0: kotlin.Any?): kotlin.Unit {
        val graphicsScope = p0 as GraphicsLayerScope
        LayerMath.plus(offsetX, offsetY, kind, brush, shape).run {
            graphicsScope.setTranslationY(translation)
            // One scale value sets both axes, so the layer scales uniformly.
            graphicsScope.setScaleX(scale)
            graphicsScope.setScaleY(scale)
            graphicsScope.setAlpha(alpha)
        }
        return kotlin.Unit
    }
}
