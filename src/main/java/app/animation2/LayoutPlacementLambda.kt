/*
 * Places the wrapped Placeable at the origin in a graphics layer whose vertical shift comes from a
 * StaggeredPlacementLambda built fresh from i, s and offset on every placement pass.
 */
package app.animation2

import androidx.compose.ui.layout.Placeable

class LayoutPlacementLambda(
    val measurable: Placeable,
    val i: Int,
    val s: Float,
    val offset: Float
) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        val scope = o as Placeable.PlacementScope
        val layerBlock = StaggeredPlacementLambda(s, offset, i)
        with(scope) {
            measurable.placeWithLayer(
            x = 0, y = 0,
            layerBlock = layerBlock
        ) }
        return Unit
    }
}
