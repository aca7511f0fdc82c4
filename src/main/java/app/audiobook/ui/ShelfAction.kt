package app.audiobook.ui

/**
 * kind 0 caches shelf coordinates, 1 sets layer alpha, any other value builds the modifier for a
 * given width.
 */
internal class ShelfAction(
    val model: ShelfTransitionState,
    val shelf: OpenShelf,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        when (kind) {
            0 -> {
                val coordinates = obj as c3.g0_2
                model.cache[shelf.key] = coordinates
                return Unit
            }
            1 -> {
                val layer = obj as l2.p0_2
                val key = shelf.key
                val state = model
                // Hide the shelf while it is the one being opened.
                layer.h(
                    if (state.currentState?.key == key &&
                        (state.scale.d() as Number).toFloat() > 0.001f
                    ) {
                        0f
                    } else {
                        1f
                    },
                )
                return Unit
            }
            else -> {
                // The incoming value is the width, captured by the callback that stores this
                // shelf's position.
                val width = (obj as Number).toInt()
                return l2.d0_2.u(
                    c3.j0_2.i(
                        e2.l_2.b,
                        CachePutCallback(
                            model,
                            shelf,
                            width,
                        ),
                    ),
                    ShelfAction(model, shelf, 1),
                )
            }
        }
    }
}
