/*
 * Builds the frosted glass material for the current theme. The material is rebuilt only when dark
 * mode or the surface colour changes.
 */
package app.style

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.glass.FrostedMaterial
import com.kyant.backdrop.highlight.Highlight
import com.kyant.backdrop.shadow.Shadow

/** The frosted material of the current theme: tint and fallback follow the colour scheme, the rim the dark/light mode. */
@Composable
fun rememberSwitchStyle(): FrostedMaterial {
    val dark = isSystemInDarkTheme()
    val surface = MaterialTheme.colorScheme.surface
    // The material is keyed on both the mode and the surface colour, so a theme switch rebuilds it
    // and other recompositions reuse it.
    return remember(dark, surface) {
        // In dark mode the tint is the surface at 0.45 alpha with a white rim, and in light mode
        // it is 0.6 alpha with a black rim. The fallback fill is a nearly opaque surface at 0.92.
        FrostedMaterial(
            blur = 24.dp,
            saturation = 1.5f,
            contrast = 1f,
            tint = surface.copy(alpha = if (dark) 0.45f else 0.6f),
            noiseAlpha = 1f,
            rim = (if (dark) Color.White else Color.Black).copy(alpha = 0.1f),
            highlight = Highlight.Default,
            shadow = Shadow.Default,
            fallbackFill = surface.copy(alpha = 0.92f),
        )
    }
}
