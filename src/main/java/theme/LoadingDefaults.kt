/*
 * Builds the app's Material theme and answers whether it is dark. AppTheme picks a colour scheme
 * per mode: either a full dark ColorScheme built from ColorTokens and material3's dark tokens, or
 * a light one that overrides some of lightColorScheme's roles. It then picks a ripple and a
 * typography whose every slot uses the system family, and wraps the content in MaterialTheme plus
 * four composition locals. isDarkTheme reads back the mode AppTheme provided, and infers it from
 * the current scheme's background only when none is provided. The suppressed diagnostics let the
 * file reach declarations not visible outside their module, such as the material3 token object it
 * imports.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RippleConfiguration
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.material3.tokens.ColorDarkTokens
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontListFontFamily
import androidx.compose.ui.text.font.FontWeight
import com.phnem.vetro.R
import glass.LocalLightGlass

/**
 * Holds the theme entry point and its lookups; CardTokens' isDarkTheme delegates to isDarkTheme
 * here. darkThemeLocal is static, so a change in its provided value recomposes the whole provided
 * subtree rather than only the readers.
 */
object LoadingDefaults {

    // The local's default is null, so reads outside any explicit provision fall back to the
    // scheme's background in isDarkTheme.
    @JvmField
    val darkThemeLocal: ProvidableCompositionLocal<Boolean?> = staticCompositionLocalOf { null }

    /**
     * A single font, the asgrike resource at Normal weight. FontFamily(vararg Font) builds a
     * font-list family, which is why the cast to FontListFontFamily succeeds.
     */
    @JvmField
    val fontFamily: FontListFontFamily = FontFamily(Font(R.font.asgrike, FontWeight.Normal)) as FontListFontFamily

    /**
     * darkTheme alone selects the scheme and the ripple, and it is provided unchanged to
     * darkThemeLocal, so isDarkTheme inside content returns it exactly. The same flag, negated,
     * becomes LocalLightGlass.
     */
    @Composable
    fun AppTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
            // Declared without a value and assigned once in each branch, so the compiler checks
            // that both modes set it.
            val colorScheme: ColorScheme
            if (darkTheme) {
                // The dark background comes from ColorTokens.disabledColor. isDarkTheme's fallback
                // compares against this same token, so changing one without the other breaks that
                // inference.
                val background = Color(ColorTokens.disabledColor.toULong())
                val surface = Color(ColorTokens.shadowColor.toULong())
                val surfaceVariant = Color(ColorTokens.rippleColor.toULong())
                val primary = Color(ColorTokens.surfaceColor.toULong())
                val onPrimary = Color.White
                val onSurface = Color(ColorTokens.focusColor.toULong())
                val secondary = Color(ColorTokens.selectedColor.toULong())
                val outline = Color(ColorTokens.overlayColor.toULong())
                val error = Color(ColorTokens.primaryColor.toULong())
                // Roles with no app token take the material3 dark baseline values.
                val primaryContainer = ColorDarkTokens.PrimaryContainer
                val onPrimaryContainer = ColorDarkTokens.OnPrimaryContainer
                val inversePrimary = ColorDarkTokens.InversePrimary
                val onSecondary = ColorDarkTokens.OnSecondary
                val secondaryContainer = ColorDarkTokens.SecondaryContainer
                val onSecondaryContainer = ColorDarkTokens.OnSecondaryContainer
                val tertiary = ColorDarkTokens.Tertiary
                val onTertiary = ColorDarkTokens.OnTertiary
                val tertiaryContainer = ColorDarkTokens.TertiaryContainer
                val onTertiaryContainer = ColorDarkTokens.OnTertiaryContainer
                val onSurfaceVariant = ColorDarkTokens.OnSurfaceVariant
                val inverseSurface = ColorDarkTokens.InverseSurface
                val inverseOnSurface = ColorDarkTokens.InverseOnSurface
                val onError = ColorDarkTokens.OnError
                val errorContainer = ColorDarkTokens.ErrorContainer
                val onErrorContainer = ColorDarkTokens.OnErrorContainer
                val outlineVariant = ColorDarkTokens.OutlineVariant
                val scrim = ColorDarkTokens.Scrim
                val surfaceBright = ColorDarkTokens.SurfaceBright
                val surfaceContainerHigh = ColorDarkTokens.SurfaceContainerHigh
                val surfaceContainerHighest = ColorDarkTokens.SurfaceContainerHighest
                val surfaceContainerLow = ColorDarkTokens.SurfaceContainerLow
                val surfaceContainerLowest = ColorDarkTokens.SurfaceContainerLowest
                val surfaceDim = ColorDarkTokens.SurfaceDim
                val primaryFixed = ColorDarkTokens.PrimaryFixed
                val primaryFixedDim = ColorDarkTokens.PrimaryFixedDim
                val onPrimaryFixed = ColorDarkTokens.OnPrimaryFixed
                val onPrimaryFixedVariant = ColorDarkTokens.OnPrimaryFixedVariant
                val secondaryFixed = ColorDarkTokens.SecondaryFixed
                val secondaryFixedDim = ColorDarkTokens.SecondaryFixedDim
                val onSecondaryFixed = ColorDarkTokens.OnSecondaryFixed
                val onSecondaryFixedVariant = ColorDarkTokens.OnSecondaryFixedVariant
                val tertiaryFixed = ColorDarkTokens.TertiaryFixed
                val tertiaryFixedDim = ColorDarkTokens.TertiaryFixedDim
                val onTertiaryFixed = ColorDarkTokens.OnTertiaryFixed
                val onTertiaryFixedVariant = ColorDarkTokens.OnTertiaryFixedVariant
                // The constructor is called positionally, so each argument lands on the role at
                // its position. onSurface fills both onBackground and onSurface, primary is also
                // the surfaceTint, and surfaceVariant is also surfaceContainer. Inserting or
                // moving one argument shifts every role after it.
                colorScheme = ColorScheme(primary, onPrimary, primaryContainer, onPrimaryContainer, inversePrimary,
                        secondary, onSecondary, secondaryContainer, onSecondaryContainer, tertiary, onTertiary,
                        tertiaryContainer, onTertiaryContainer, background, onSurface, surface, onSurface, surfaceVariant,
                        onSurfaceVariant, primary, inverseSurface, inverseOnSurface, error, onError, errorContainer,
                        onErrorContainer, outline, outlineVariant, scrim, surfaceBright, surfaceDim, surfaceVariant,
                        surfaceContainerHigh, surfaceContainerHighest, surfaceContainerLow, surfaceContainerLowest,
                        primaryFixed, primaryFixedDim, onPrimaryFixed, onPrimaryFixedVariant, secondaryFixed,
                        secondaryFixedDim, onSecondaryFixed, onSecondaryFixedVariant, tertiaryFixed, tertiaryFixedDim,
                        onTertiaryFixed, onTertiaryFixedVariant)
            } else {
                // The light scheme reuses a few colours across many roles. link is both
                // onBackground and onSurface, and contentColor is both secondary and
                // onSurfaceVariant. icon fills surface, surfaceContainer and surfaceContainerLow,
                // and dim fills surfaceVariant plus the two highest containers.
                val hint = Color(ColorTokens.hintColor.toULong())
                val icon = Color(ColorTokens.contentColor.toULong())
                val dim = Color(ColorTokens.dimColor.toULong())
                val primary = Color(ColorTokens.surfaceColor.toULong())
                val onPrimary = Color.White
                val link = Color(ColorTokens.iconColor.toULong())
                val contentColor = Color(ColorTokens.linkColor.toULong())
                // A 12% alpha wash of primary for secondaryContainer, with full primary as the
                // colour drawn on it.
                val fadedPrimary = primary.copy(alpha = 0.12f)
                val pressed = Color(ColorTokens.pressedColor.toULong())
                // Light mode fills only the listed roles; every other role keeps lightColorScheme's
                // default.
                colorScheme = lightColorScheme(primary = primary, onPrimary = onPrimary, secondary = contentColor,
                        secondaryContainer = fadedPrimary, onSecondaryContainer = primary, background = hint,
                        onBackground = link, surface = icon, onSurface = link, surfaceVariant = dim,
                        onSurfaceVariant = contentColor, error = Color(ColorTokens.primaryColor.toULong()),
                        outline = pressed, surfaceContainer = icon, surfaceContainerHigh = dim,
                        surfaceContainerHighest = dim, surfaceContainerLow = icon)
            }
            // Dark mode ripples in white at 14% alpha. Light mode tints with the scheme's primary
            // at 10%, so its ripple follows ColorTokens.surfaceColor.
            val sc = if (darkTheme)
                    RippleConfiguration(Color.White.copy(alpha = 0.14f))
                    else RippleConfiguration(colorScheme.primary.copy(alpha = 0.1f))
            // Every typography slot copies the current style and swaps only the font family.
            val family: FontFamily = FontFamily.Default
            // MaterialTheme.typography in these arguments is read before this MaterialTheme
            // applies. Each slot therefore copies the enclosing theme's style, or Material's
            // defaults when there is none, and keeps its sizes and weights.
            MaterialTheme(colorScheme, typography =
                    Typography(
                            MaterialTheme.typography.displayLarge.copy(fontFamily = family),
                            MaterialTheme.typography.displayMedium.copy(fontFamily = family),
                            MaterialTheme.typography.displaySmall.copy(fontFamily = family),
                            MaterialTheme.typography.headlineLarge.copy(fontFamily = family),
                            MaterialTheme.typography.headlineMedium.copy(fontFamily = family),
                            MaterialTheme.typography.headlineSmall.copy(fontFamily = family),
                            MaterialTheme.typography.titleLarge.copy(fontFamily = family),
                            MaterialTheme.typography.titleMedium.copy(fontFamily = family),
                            MaterialTheme.typography.titleSmall.copy(fontFamily = family),
                            MaterialTheme.typography.bodyLarge.copy(fontFamily = family),
                            MaterialTheme.typography.bodyMedium.copy(fontFamily = family),
                            MaterialTheme.typography.bodySmall.copy(fontFamily = family),
                            MaterialTheme.typography.labelLarge.copy(fontFamily = family),
                            MaterialTheme.typography.labelMedium.copy(fontFamily = family),
                            MaterialTheme.typography.labelSmall.copy(fontFamily = family)),
            ) {
                // The content sees the ripple configuration, which mode is active, the scheme's text colour and
                // whether glass is drawn light (the light theme's).
                CompositionLocalProvider(LocalRippleConfiguration provides sc, darkThemeLocal provides darkTheme,
                        LocalContentColor provides colorScheme.onSurface, LocalLightGlass provides !darkTheme, content = content)
            }
    }

    /**
     * Inside AppTheme's content the local is always set, so the luminance fallback runs only for
     * callers composed outside it, for example under a plain MaterialTheme.
     */
    @Composable
    fun isDarkTheme(): Boolean {
        val sc = darkThemeLocal.current
        val realized: Boolean
        if (sc == null) {
            val colorScheme = MaterialTheme.colorScheme
            // Inference holds only when the dark background equals disabledColor in luminance, as
            // set in AppTheme; a light scheme with the same luminance would read as dark.
            realized = colorScheme.background.luminance() == Color(ColorTokens.disabledColor.toULong()).luminance()
        } else {
            // An explicit provision wins even when it disagrees with the scheme in force.
            realized = sc
        }
        return realized
    }
}
