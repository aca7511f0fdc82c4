package theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** Brushes for the edge around a shrunken page. */
object Border {
    /**
     * The default brush of a sheet's stretched backdrop: black at the top fading into the halo
     * colour of the theme (the surface text colour when dark, the background otherwise).
     */
    fun default(large: Boolean): Brush =
        Brush.verticalGradient(
            listOf(Color.Black, Color((if (large) ColorTokens.onSurfaceColor else ColorTokens.backgroundColor).toULong())),
        )
}
