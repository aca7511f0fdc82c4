package app.glass

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.kyant.backdrop.highlight.Highlight
import com.kyant.backdrop.shadow.Shadow

/**
 * Appearance of a frosted glass surface.
 *
 * On API 31 and above the backdrop is blurred and drawn with highlight, shadow
 * and a noise overlay. Below that, [fallbackFill] is drawn instead of the
 * backdrop, with the same noise overlay; [rim] is used as a hairline border.
 */

@Immutable
data class FrostedMaterial(
    val blur: Dp,
    val saturation: Float,
    val contrast: Float,
    val tint: Color,
    val noiseAlpha: Float,
    val rim: Color,
    val highlight: Highlight?,
    val shadow: Shadow?,
    val fallbackFill: Color,
)
