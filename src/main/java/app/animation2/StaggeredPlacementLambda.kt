package app.animation2

import graphics.GraphicsLayerScope

class StaggeredPlacementLambda(
    val s: Float, val offset: Float, val i: Int
) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        (o as GraphicsLayerScope).translationY = -i * s * offset
        return Unit
    }
}
