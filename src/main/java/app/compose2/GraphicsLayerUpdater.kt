/*
 * Applies a reveal animation to a layer, or feeds animated values back into a RevealState, chosen
 * by kind. Kind 0 reads alpha and progress from the state and derives a scale from the progress.
 * The other kinds take an AnimatedFloat, read its current value and either advance the state's
 * progress or write its alpha.
 */
package app.compose2

import graphics.LayerModifiers
import graphics.LayerScope
import reveal.RevealState
import transition.AnimatedFloat

// kind 0 applies alpha and scale to a layer; kinds 1-4 push an animated progress; others push an animated alpha
class GraphicsLayerUpdater(val state: RevealState, val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val layer = arg as LayerScope
                val reveal = state
                layer.setAlpha((reveal.alpha.value as Number).toFloat())
                val progress = (reveal.progress.value as Number).toFloat().coerceIn(0.0f, 1.0f)
                val scale: Float
                if (progress >= 1.0f) {
                    scale = 1.0f
                } else {
                    // Scale stays at 0.94 until progress passes 0.42, then rises linearly to 1
                    // over the remaining 0.58; for progress 0.71 the ratio is 0.5, giving 0.5 *
                    // 0.06 + 0.94 = 0.97.
                    scale = ((progress - 0.42f) / 0.58000004f).coerceIn(0.0f, 1.0f) * 0.060000002f + 0.94f
                }
                layer.setScaleX(scale)
                layer.setScaleY(scale)
                layer.setOrigin(LayerModifiers.origin(1.0f, 1.0f))
                return Unit
            }
            1 -> {
                val value = ((arg as AnimatedFloat).current() as Number).toFloat()
                state.advance(value)
                return Unit
            }
            2 -> {
                val value = ((arg as AnimatedFloat).current() as Number).toFloat()
                state.advance(value)
                return Unit
            }
            3 -> {
                val value = ((arg as AnimatedFloat).current() as Number).toFloat()
                state.advance(value)
                return Unit
            }
            4 -> {
                val value = ((arg as AnimatedFloat).current() as Number).toFloat()
                state.advance(value)
                return Unit
            }
            else -> {
                // Unlike kinds 1 to 4, the value goes straight into alpha rather than through
                // advance.
                val value = ((arg as AnimatedFloat).current() as Number).toFloat()
                state.alpha.value = value
                return Unit
            }
        }
    }
}
