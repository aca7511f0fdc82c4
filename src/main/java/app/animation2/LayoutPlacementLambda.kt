package app.animation2

import layout.LayoutHolder
import layout.Measurable

class LayoutPlacementLambda(
    val measurable: Measurable,
    val i: Int,
    val s: Float,
    val offset: Float
) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        val scope = o as LayoutHolder
        // This item's layer offset is built from its index i together with s and offset.
        val layerBlock = StaggeredPlacementLambda(s, offset, i)
        scope.placeWithLayer(
            placeable = measurable,
            x = 0, y = 0,
            layerBlock = layerBlock
        )
        return Unit
    }
}
