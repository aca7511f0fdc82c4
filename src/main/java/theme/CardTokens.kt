package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily

/**
 * The home cards' tokens (app/home MediaCards, MediaItemViews; the search panel's tabs), under the names those
 * files use; values from the app's theme where it has them.
 */

/** The family the theme's typography sets (LoadingDefaults.AppTheme). */
val AppFontFamily: FontFamily = FontFamily.Default

/** A card's hairline border in the light theme. */
val CardBorderLight: Color = Color(0xFFE5E5EA)

/** Secondary text on the dark theme's cards. */
val SecondaryTextDark: Color = Color(0xFF9A9AA0)

/** A favourite's border and corner mark. */
val HighlightColor: Color = Color(ColorTokens.highlightColor.toULong())

/** The mark drawn on [HighlightColor]. */
val OnHighlightColor: Color = Color.White

@Composable
fun isDarkTheme(): Boolean = LoadingDefaults.isDarkTheme()

/** A 0-10 rating's colour: green from 8, amber from 6, red below. */
fun ratingColor(rating: Float): Color = when {
    rating >= 8f -> Color(0xFF34C759)
    rating >= 6f -> Color(0xFFFF9F0A)
    else -> Color(0xFFFF453A)
}
