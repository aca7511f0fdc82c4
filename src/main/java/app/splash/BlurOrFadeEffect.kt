/*
 * Provides three splash-screen visual effects from one Function1 class, chosen by kind: a black
 * overlay drawn into a DrawScope, an alpha fade on a graphics layer, and a blur on a graphics
 * layer. Each call reads source again, so the effect follows source's current value. Any other
 * kind ignores its argument and returns source's result.
 */
package app.splash

import android.graphics.RenderEffect
import android.graphics.Shader
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.asComposeRenderEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

class BlurOrFadeEffect(
    private val kind : Int,
    private val source : Function0<*>
) : Function1<Any?, Any?> {
    override fun invoke(p1 : Any?): Any? {
        when (kind) {
            0 -> {
                val scope = p1 as DrawScope
                // Progress is clamped to 0..1 and then squared, so the overlay clears slowly at
                // first: 0.5 gives alpha 1 - 0.25 = 0.75, and 1 or more gives 0.
                val coerceIn = (source.invoke() as Number).toFloat().coerceIn(0f, 1f)
                scope.drawRect(Color.Black, alpha = 1f - coerceIn * coerceIn)
                return Unit
            }
            1 -> {
                val layer = p1 as GraphicsLayerScope
                // Offscreen compositing applies the alpha to the layer's content as a whole rather
                // than to each thing drawn in it.
                layer.compositingStrategy = CompositingStrategy.Offscreen
                // The clamp comes after the subtraction, so 0.25 gives 0.75 and 1.5 gives 0
                // instead of a negative alpha.
                layer.alpha = (1f - (source.invoke() as Number).toFloat()).coerceIn(0f, 1f)
                return Unit
            }
            2 -> {
                val layer = p1 as GraphicsLayerScope
                val radius = (source.invoke() as Dp).value
                // Blur radius in pixels.
                val blur = layer.density * radius
                // Dp is scaled by the layer's density, so 4 dp at density 2.5 gives a 10 px blur.
                // A zero or negative radius removes the effect, and clip stays on only while
                // blurring.
                val effect = if (blur > 0f) {
                    RenderEffect.createBlurEffect(blur, blur, Shader.TileMode.CLAMP).asComposeRenderEffect()
                } else {
                    null
                }
                layer.renderEffect = effect
                layer.clip = blur > 0f
                return Unit
            }
            else -> return source.invoke()
        }
    }
}
