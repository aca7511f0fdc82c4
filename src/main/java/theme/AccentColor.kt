package theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** The app's accent, for selected and active elements. */
val AccentColor: Color = Color(ColorTokens.accentColor.toULong())

/**
 * The screens' background: a top-to-bottom gradient from the scheme's base colour, darker in the
 * dark theme and a faint grey in the light one.
 */
fun backgroundBrush(isDark: Boolean): Brush =
    if (isDark) {
        Brush.verticalGradient(listOf(Color(0xFF1C1C1E), Color(0xFF000000)))
    } else {
        Brush.verticalGradient(listOf(Color(0xFFFFFFFF), Color(0xFFF2F2F7)))
    }
