package app.ui.updates

import graphics.GraphicsLayerScope

// Scales the layer from minAlpha up to 1 with the progress and fades it in over [rangeStart, rangeStart + rangeSize].
class FadeLayerBlock(
    private val progress: () -> Float,
    private val minAlpha: Float,
    private val rangeStart: Float,
    private val rangeSize: Float,
    private val block: (GraphicsLayerScope) -> Unit,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(gl: GraphicsLayerScope) {
        val p = progress()
        // Scale grows linearly from minAlpha at progress 0 to 1 at progress 1; for example
        // minAlpha 0.8 and progress 0.5 give 0.9.
        val alpha = minAlpha + (1f - minAlpha) * p
        gl.setScaleX(alpha)
        gl.setScaleY(alpha)
        // Alpha is 0 up to rangeStart and 1 from rangeStart + rangeSize on; clamping keeps
        // overshooting progress in range.
        gl.setAlpha(((p - rangeStart) / rangeSize).coerceIn(0f, 1f))
        // Runs last, so block can override the scale and alpha set above.
        block(gl)
    }
}
