/*
 * Shared gradient brush and a shape modifier helper for composables.
 */
package app.ui.compose

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import app.extensions.ui.ExtensionComposables

/**
 * The brush ends at infinite y, which Compose resolves to the bottom of the drawn area, so the
 * colours run top to bottom at any height.
 */
object GradientDefaults {
    /**
     * Vertical gradient brush between the two palette colors.
     */
    val defaultBrush: Brush = Brush.linearGradient(
        colors = listOf(
            ColorPalette.colorPrimary,
            ColorPalette.colorSecondary,
        ),
        start = Offset.Zero,
        end = Offset(0f, Float.POSITIVE_INFINITY),
    )

    /**
     * Applies [ExtensionComposables.lightTileShadow] with the given shape.
     */
    fun Modifier.clipWithShape(enabled: Boolean, shape: Shape): Modifier =
        ExtensionComposables.lightTileShadow(this, enabled, shape)
}
