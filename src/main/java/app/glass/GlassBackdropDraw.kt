/*
 * Backdrop effect callback that applies vibrancy, then blur, then a lens whose two arguments
 * glassEffect fills with refraction and depth in pixels.
 */
package app.glass

import com.kyant.backdrop.BackdropEffectScope
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.lens
import com.kyant.backdrop.effects.vibrancy

class GlassBackdropDraw(
    val blurRadius: Float,
    val width: Float,
    val height: Float,
) : (BackdropEffectScope) -> Unit {
    override fun invoke(scope: BackdropEffectScope) {
        scope.vibrancy()
        scope.blur(blurRadius)
        // The lens is skipped when either value is 0.5 px or less.
        if (width > 0.5f && height > 0.5f) {
            scope.lens(width, height)
        }
    }
}
