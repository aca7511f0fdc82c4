/*
 * Copies the pose's rotation onto the graphics layer's Z rotation every time the block runs,
 * whatever the kind.
 */
package app.audiobook.ui

import androidx.compose.ui.graphics.GraphicsLayerScope

class GraphicsLayerBlock(
    private val state: FanPose,
    private val kind: Int,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        when (kind) {
            0 -> scope.rotationZ = state.rotation
            else -> scope.rotationZ = state.rotation
        }
    }
}
