package app.animation

import app.glass.FrostedMaterial
import com.kyant.backdrop.BackdropEffectScope
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.colorControls

/** Backdrop effect of a frosted material: its saturation and contrast, then the blur (in pixels). */
class FrostedEffects(
    val blurRadius: Float,
    val material: FrostedMaterial,
) : (BackdropEffectScope) -> Unit {
    override fun invoke(scope: BackdropEffectScope) {
        scope.colorControls(contrast = material.contrast, saturation = material.saturation)
        scope.blur(blurRadius)
    }
}
