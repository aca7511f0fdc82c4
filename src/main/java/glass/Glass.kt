package glass

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import blur.BlurState
import com.kyant.backdrop.Backdrop
import com.kyant.backdrop.drawBackdrop
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.vibrancy
import theme.LoadingDefaults

/** The glass surfaces of the app, each with its own blur and tint. */
enum class GlassKind {
    /** Round controls floating over content (back button, menu). */
    Control,

    /** The compact floating tab bar. */
    CompactNav,
}

/** How a glass surface is drawn: the blur of what lies behind it and the tint laid over it. */
data class GlassStyle(val blurRadius: Dp, val tint: Color)

/** The style of [kind] in the current theme; dark themes get a darker, stronger tint. */
@Composable
fun glassStyle(kind: GlassKind): GlassStyle {
    val dark = LoadingDefaults.isDarkTheme()
    return when (kind) {
        GlassKind.Control -> GlassStyle(12.dp, if (dark) Color.Black.copy(alpha = 0.28f) else Color.White.copy(alpha = 0.45f))
        GlassKind.CompactNav -> GlassStyle(20.dp, if (dark) Color.Black.copy(alpha = 0.36f) else Color.White.copy(alpha = 0.6f))
    }
}

/** The glass style of round controls in the current theme. */
@Composable
fun rememberGlassStyle(): GlassStyle = glassStyle(GlassKind.Control)

/** Draws the content recorded in [state] behind this element, blurred and tinted by [style]. */
fun Modifier.glass(state: BlurState, shape: Shape, style: GlassStyle): Modifier = glassSurface(state.backdrop, shape, style)

/** Draws [backdrop] behind this element, blurred and tinted by [style]. */
fun Modifier.glassSurface(backdrop: Backdrop, shape: Shape, style: GlassStyle): Modifier =
    drawBackdrop(
        backdrop = backdrop,
        shape = { shape },
        effects = {
            vibrancy()
            blur(style.blurRadius.toPx())
        },
        onDrawSurface = { drawRect(style.tint) },
    )
