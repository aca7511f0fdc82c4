/*
 * Lifts a layer by i steps of s times offset, e.g. i 2, s 0.5 and offset 40 give translationY -40.
 */
package app.animation2

import androidx.compose.ui.graphics.GraphicsLayerScope

class StaggeredPlacementLambda(
    val s: Float, val offset: Float, val i: Int
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(o: GraphicsLayerScope) {
        o.translationY = -i * s * offset
    }
}
