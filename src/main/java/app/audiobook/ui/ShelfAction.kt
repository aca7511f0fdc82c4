/*
 * Ties one shelf to the shared PlaybackState2 through a function object chosen by kind. Kind 0
 * records the shelf's layout coordinates in model.cache under shelf.key. Kind 1 hides the shelf's
 * layer while that shelf is being opened. Any other kind takes a width and returns a Modifier that
 * combines position tracking with the kind-1 layer.
 */
package app.audiobook.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned

internal class ShelfAction(
    val model: PlaybackState2,
    val shelf: OpenShelf,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        when (kind) {
            0 -> {
                val coordinates = obj as LayoutCoordinates
                model.cache[shelf.key] = coordinates
                return Unit
            }
            1 -> {
                val layer = obj as GraphicsLayerScope
                val key = shelf.key
                val state = model
                // Hide the shelf while it is the one being opened.
                layer.alpha = (
                    if (state.currentState.value?.key == key &&
                        (state.scale.value as Number).toFloat() > 0.001f
                    ) {
                        0f
                    } else {
                        1f
                    }
                )
                return Unit
            }
            else -> {
                // obj must be a Number. Its integer width goes to CachePutCallback, and
                // graphicsLayer reuses a kind-1 ShelfAction for the same model and shelf.
                val width = (obj as Number).toInt()
                return Modifier.onGloballyPositioned(
                        CachePutCallback(
                            model,
                            shelf,
                            width,
                        ),
                ).graphicsLayer(
                    ShelfAction(model, shelf, 1) as GraphicsLayerScope.() -> Unit,
                )
            }
        }
    }
}
