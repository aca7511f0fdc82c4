/*
 * Applies a glass look to a Modifier as a reusable function object. It draws the given backdrop
 * with glassEffects, clipped to a shape, and passes shadowColor to a BackdropLambda that paints
 * the surface. It then adds a 0.5 dp border in color.
 */
package app.episodes

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.compose.BackdropLambda
import backdrop.Backdrop
import backdrop.drawBackdrop
import backdrop.glassEffects

internal class GlassControlLambda(
    val source: Backdrop,
    val color: Color,
    val shadowColor: Color,
    val kind: Int,
) : (Modifier) -> Modifier {
    /**
     * kind 0 uses the menu's rounded shape with BackdropLambda kind 1; any other value gives a
     * circle with BackdropLambda kind 2.
     */
    override fun invoke(glassControl: Modifier): Modifier = when (kind) {
        0 -> glassControl
            .drawBackdrop(
                backdrop = source,
                shape = { DetailsMenu.menuShape },
                effects = { glassEffects() },
                onDrawSurface = BackdropLambda(color = shadowColor, kind = 1),
            )
            .border(width = 0.5.dp, color = color, shape = DetailsMenu.menuShape)
        else -> glassControl
            .drawBackdrop(
                backdrop = source,
                shape = { CircleShape },
                effects = { glassEffects() },
                onDrawSurface = BackdropLambda(color = shadowColor, kind = 2),
            )
            .border(width = 0.5.dp, color = color, shape = CircleShape)
    }
}
