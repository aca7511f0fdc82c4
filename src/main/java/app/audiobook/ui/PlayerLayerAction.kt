/*
 * Turns model.scale into overlay visuals: a single function object, chosen by kind, either sets a
 * graphics layer's alpha and scale or saves layout coordinates into the model. Kinds 0 and 1 do
 * the same thing, kind 2 fades and grows inside a narrower scale window, and any other kind writes
 * model.coordinates.
 */
package app.audiobook.ui

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.util.lerp

/**
 * obj must be a GraphicsLayerScope for kinds 0 to 2 and a LayoutCoordinates for any other kind, or
 * the cast throws.
 */
internal class PlayerLayerAction(
    val model: PlaybackState2,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        when (kind) {
            0 -> {
                val layer = obj as GraphicsLayerScope
                // The clamp keeps alpha at 1 for any scale above 1 and at 0 for any negative
                // scale.
                layer.alpha = model.scale.value.coerceIn(0f, 1f)
                return Unit
            }
            1 -> {
                val layer2 = obj as GraphicsLayerScope
                layer2.alpha = model.scale.value.coerceIn(0f, 1f)
                return Unit
            }
            2 -> {
                val layer3 = obj as GraphicsLayerScope
                // Maps scale 0.35..0.75 onto 0..1. At 0.55 the value is 0.2 / 0.4 = 0.5, so alpha
                // is 0.5 and scale is lerp(0.6, 1, 0.5) = 0.8. At or below 0.35 the layer is
                // hidden at scale 0.6.
                val coerceIn =
                    (
                        (
                            (model.scale
                                .value as Number)
                                .toFloat() -
                                0.35f
                            ) /
                            0.4f
                        ).coerceIn(
                        0f,
                        1f,
                    )
                layer3.alpha = coerceIn
                layer3.scaleX = lerp(0.6f, 1f, coerceIn)
                // scaleY copies scaleX so the layer grows evenly.
                layer3.scaleY = layer3.scaleX
                return Unit
            }
            else -> {
                val coordinates = obj as LayoutCoordinates
                model.coordinates = coordinates
                return Unit
            }
        }
    }
}
