/*
 * Serves as one callback with two behaviours, chosen by the constructor that built it. Mode 0
 * takes a LayerScope and clips it to a rounded card shape whose bounds, corner radius and shadow
 * follow a clamped progress read from animation. Mode 1 takes a PackedOffset drag delta and
 * launches an OffsetDragEffect in the stored scope. The same fields hold different values in each
 * mode.
 */
package app.player2

import app.animation.AnimatableValue
import app.geometry.PackedOffset
import app.graphics.LayerScope
import app.math.Interpolation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Mode 0: graphics layer block that shapes the player card by the expansion progress.
 * Mode 1: drag handler that moves the mini player card by the dragged offset.
 */
class PlayerAnimationHandler : (Any?) -> Unit {
    /**
     * Set by the constructor: 0 for the layer block, 1 for the drag handler. Any value other than
     * 0 takes the drag branch.
     */
    val mode: Int
    val animation: AnimatableValue
    val inset: Float
    val target: Any
    val horizontal: Float
    val horizontalLimit: Float
    val vertical: Float
    val verticalLimit: Float

    constructor(
        animation: AnimatableValue,
        inset: Float,
        target: AnimatableValue,
        horizontal: Float,
        horizontalLimit: Float,
        vertical: Float,
        verticalLimit: Float,
    ) {
        mode = 0
        this.animation = animation
        this.inset = inset
        this.target = target
        this.horizontal = horizontal
        this.horizontalLimit = horizontalLimit
        this.vertical = vertical
        this.verticalLimit = verticalLimit
    }

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val cardOffset = target as AnimatableValue
                val layer = value as LayerScope
                // Clamped, so an overshooting value such as 1.08 is used as 1 and a negative one
                // as 0.
                val progress = (animation.value as Number).toFloat().coerceIn(0.0f, 1.0f)
                layer.clip = true
                // ChapterCardShape uses its second argument as the radius of all four corners.
                // That radius is blended between inset and 0 by progress.
                layer.shape = ChapterCardShape(
                    playerCardBounds(cardOffset, horizontal, horizontalLimit, vertical, verticalLimit, progress),
                    Interpolation.lerp(inset, 0.0f, progress)
                )
                layer.shadowElevation = Interpolation.lerp(layer.density * 18, 0.0f, progress)
            }
            else -> {
                val scope = target as CoroutineScope
                val delta = value as PackedOffset
                // A new coroutine is launched for every delta. With the values PlayerScreenContent
                // passes, inset is edgePadding, horizontal is maxLeft, horizontalLimit is
                // topReserve, vertical is maxTop and verticalLimit is cardHeight.
                scope.launch(
                    block = OffsetDragEffect(
                        animation, delta, inset, horizontal, horizontalLimit, vertical, verticalLimit, null
                    )
                )
            }
        }
    }

    constructor(
        target: CoroutineScope,
        animation: AnimatableValue,
        inset: Float,
        horizontal: Float,
        horizontalLimit: Float,
        vertical: Float,
        verticalLimit: Float,
    ) {
        mode = 1
        this.target = target
        this.animation = animation
        this.inset = inset
        this.horizontal = horizontal
        this.horizontalLimit = horizontalLimit
        this.vertical = vertical
        this.verticalLimit = verticalLimit
    }
}
