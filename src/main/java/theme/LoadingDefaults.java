package theme;

import com.phnem.vetro.R;

import app.compose.ModuleProvider;

import font.Font;
import font.FontFamilies;
import font.FontFamily;
import font.FontListFontFamily;
import font.FontWeight;

import graphics.Color2;
import graphics.ColorKt;

import internal.ComposableLambda;
import internal.ComposableLambdaKt;

import kotlin.collections.ArraysKt;

import material3.ColorScheme;
import app.compose.lambdas.LocalColors;
import material3.MaterialThemeKt;
import material3.RippleConfiguration;
import material3.Typography;

import restart.UpdateBlock;

import runtime.Composer;
import runtime.RecomposeScopeImpl;
import runtime.StaticProvidableCompositionLocal;

import text.TextStyle;

import tokens.ColorDarkTokens;

import app.ui.util.UiHelpers;

import app.core.work.AsyncImage;

/**
 * Theme entry point for the loading UI: builds a color scheme and typography for light or dark
 * mode and exposes a composition local that records which mode is active.
 */
public abstract class LoadingDefaults {

    public static final StaticProvidableCompositionLocal darkThemeLocal;
    public static final FontListFontFamily fontFamily;

    static {
        Font[] fontResources = {UiHelpers.createBuffer(R.font.asgrike, FontWeight.Normal)};
        fontFamily = new FontListFontFamily(ArraysKt.asList(fontResources));
        // The local's default comes from this provider, so reads outside any explicit provision
        // still return a value.
        ModuleProvider provider = new ModuleProvider(1);
        darkThemeLocal = new StaticProvidableCompositionLocal(provider);
    }

    /**
     * Composable wrapper: applies MaterialTheme around content, plus a ripple configuration picked
     * from darkTheme.
     */
    public static final void LoadingIndicator(boolean darkTheme, ComposableLambda content, Composer composer, int $changed) {
        composer.startRestartGroup(-274024464);
        // Marks darkTheme as changed (4) or unchanged (2) in the low bits so the skip check below
        // can compare it.
        int realChanged = $changed | (composer.changed(darkTheme) ? 4 : 2);
        int j = realChanged & 1;
        // Runs the body unless the parameter bits say nothing changed and the composer may skip;
        // otherwise the group is skipped wholesale.
        if (composer.shouldExecute(j,  ((realChanged & 19) != 18))) {
            composer.startDefaults();
            // Bit 1 of $changed forces default evaluation to be skipped when the composer is not
            // already skipping.
            if (($changed & 1) != 0 && !composer.getSkipping()) {
                composer.skipToGroupEnd();
            }
            composer.endDefaults();
            ColorScheme colorScheme;
            // Dark mode mixes app tokens for the core roles with ColorDarkTokens for every role
            // the app does not override.
            if (darkTheme) {
                long background = ColorTokens.disabledColor;
                long surface = ColorTokens.shadowColor;
                long surfaceVariant = ColorTokens.rippleColor;
                long primary = ColorTokens.surfaceColor;
                long onPrimary = Color2.base;
                long onSurface = ColorTokens.focusColor;
                long secondary = ColorTokens.selectedColor;
                long outline = ColorTokens.overlayColor;
                long error = ColorTokens.primaryColor;
                StaticProvidableCompositionLocal colorSchemeLocal = LocalColors.key;
                long primaryContainer = ColorDarkTokens.primaryContainer();
                long onPrimaryContainer = ColorDarkTokens.onPrimaryContainer();
                long inversePrimary = ColorDarkTokens.inversePrimary();
                long onSecondary = ColorDarkTokens.onSecondary();
                long secondaryContainer = ColorDarkTokens.secondaryContainer();
                long onSecondaryContainer = ColorDarkTokens.onSecondaryContainer();
                long tertiary = ColorDarkTokens.tertiary();
                long onTertiary = ColorDarkTokens.onTertiary();
                long tertiaryContainer = ColorDarkTokens.tertiaryContainer();
                long onTertiaryContainer = ColorDarkTokens.onTertiaryContainer();
                long onSurfaceVariant = ColorDarkTokens.onSurfaceVariant();
                long inverseSurface = ColorDarkTokens.inverseSurface();
                long inverseOnSurface = ColorDarkTokens.inverseOnSurface();
                long onError = ColorDarkTokens.onError();
                long errorContainer = ColorDarkTokens.errorContainer();
                long onErrorContainer = ColorDarkTokens.onErrorContainer();
                long outlineVariant = ColorDarkTokens.outlineVariant();
                long scrim = ColorDarkTokens.scrim();
                long surfaceBright = ColorDarkTokens.surfaceBright();
                long surfaceContainerHigh = ColorDarkTokens.surfaceContainerHigh();
                long surfaceContainerHighest = ColorDarkTokens.surfaceContainerHighest();
                long surfaceContainerLow = ColorDarkTokens.surfaceContainerLow();
                long surfaceContainerLowest = ColorDarkTokens.surfaceContainerLowest();
                long surfaceDim = ColorDarkTokens.surfaceDim();
                long primaryFixed = ColorDarkTokens.primaryFixed();
                long primaryFixedDim = ColorDarkTokens.primaryFixedDim();
                long onPrimaryFixed = ColorDarkTokens.onPrimaryFixed();
                long onPrimaryFixedVariant = ColorDarkTokens.onPrimaryFixedVariant();
                long secondaryFixed = ColorDarkTokens.secondaryFixed();
                long secondaryFixedDim = ColorDarkTokens.secondaryFixedDim();
                long onSecondaryFixed = ColorDarkTokens.onSecondaryFixed();
                long onSecondaryFixedVariant = ColorDarkTokens.onSecondaryFixedVariant();
                long tertiaryFixed = ColorDarkTokens.tertiaryFixed();
                long tertiaryFixedDim = ColorDarkTokens.tertiaryFixedDim();
                long onTertiaryFixed = ColorDarkTokens.onTertiaryFixed();
                long onTertiaryFixedVariant = ColorDarkTokens.onTertiaryFixedVariant();
                // onSurface is passed twice and primary reused as a tint slot, so changing either
                // token changes several roles at once.
                colorScheme = new ColorScheme(primary, onPrimary, primaryContainer, onPrimaryContainer, inversePrimary,
                        secondary, onSecondary, secondaryContainer, onSecondaryContainer, tertiary, onTertiary,
                        tertiaryContainer, onTertiaryContainer, background, onSurface, surface, onSurface, surfaceVariant,
                        onSurfaceVariant, primary, inverseSurface, inverseOnSurface, error, onError, errorContainer,
                        onErrorContainer, outline, outlineVariant, scrim, surfaceBright, surfaceDim, surfaceVariant,
                        surfaceContainerHigh, surfaceContainerHighest, surfaceContainerLow, surfaceContainerLowest,
                        primaryFixed, primaryFixedDim, onPrimaryFixed, onPrimaryFixedVariant, secondaryFixed,
                        secondaryFixedDim, onSecondaryFixed, onSecondaryFixedVariant, tertiaryFixed, tertiaryFixedDim,
                        onTertiaryFixed, onTertiaryFixedVariant);
            } else {
                long hint = ColorTokens.hintColor;
                long icon = ColorTokens.iconColor;
                long dim = ColorTokens.dimColor;
                long primary = ColorTokens.surfaceColor;
                long onPrimary = Color2.base;
                long link = ColorTokens.linkColor;
                long contentColor = ColorTokens.contentColor;
                long fadedPrimary = Color2.withAlpha(primary, 0.12f);
                long pressed = ColorTokens.pressedColor;
                // Light mode fills only the listed roles; the trailing two integers are passed
                // through to lightColors unchanged.
                colorScheme = LocalColors.lightColors(primary, onPrimary, contentColor, fadedPrimary, primary, hint, link,
                        icon, link, dim, contentColor, ColorTokens.primaryColor, pressed, icon, dim, dim, icon,
                        1001922140, 65532);
            }
            // Ripple alpha differs by mode: 14% of the base color in dark, 10% of the scheme's
            // primary in light.
            RippleConfiguration sc = darkTheme
                    ? new RippleConfiguration(Color2.withAlpha(Color2.base, 0.14f), 2)
                    : new RippleConfiguration(Color2.withAlpha(colorScheme.primary, 0.1f), 2);
            FontFamily family;
            // Every typography slot copies the current style and swaps only the font family;
            // family is assigned in the first copy and reused by the other fourteen, so that first
            // argument must stay first.
            MaterialThemeKt.MaterialTheme(colorScheme, null,
                    new Typography(
                            TextStyle.copy(AsyncImage.typography(composer).displayLarge, 0L, 0L, null, family = FontFamilies.system, 0L, 0L, 0L, null, null, 0, 0, 16777183),
                            TextStyle.copy(AsyncImage.typography(composer).displayMedium, 0L, 0L, null, family, 0L, 0L, 0L, null, null, 0, 0, 16777183),
                            TextStyle.copy(AsyncImage.typography(composer).displaySmall, 0L, 0L, null, family, 0L, 0L, 0L, null, null, 0, 0, 16777183),
                            TextStyle.copy(AsyncImage.typography(composer).headlineLarge, 0L, 0L, null, family, 0L, 0L, 0L, null, null, 0, 0, 16777183),
                            TextStyle.copy(AsyncImage.typography(composer).headlineMedium, 0L, 0L, null, family, 0L, 0L, 0L, null, null, 0, 0, 16777183),
                            TextStyle.copy(AsyncImage.typography(composer).headlineSmall, 0L, 0L, null, family, 0L, 0L, 0L, null, null, 0, 0, 16777183),
                            TextStyle.copy(AsyncImage.typography(composer).titleLarge, 0L, 0L, null, family, 0L, 0L, 0L, null, null, 0, 0, 16777183),
                            TextStyle.copy(AsyncImage.typography(composer).titleMedium, 0L, 0L, null, family, 0L, 0L, 0L, null, null, 0, 0, 16777183),
                            TextStyle.copy(AsyncImage.typography(composer).titleSmall, 0L, 0L, null, family, 0L, 0L, 0L, null, null, 0, 0, 16777183),
                            TextStyle.copy(AsyncImage.typography(composer).bodyLarge, 0L, 0L, null, family, 0L, 0L, 0L, null, null, 0, 0, 16777183),
                            TextStyle.copy(AsyncImage.typography(composer).bodyMedium, 0L, 0L, null, family, 0L, 0L, 0L, null, null, 0, 0, 16777183),
                            TextStyle.copy(AsyncImage.typography(composer).bodySmall, 0L, 0L, null, family, 0L, 0L, 0L, null, null, 0, 0, 16777183),
                            TextStyle.copy(AsyncImage.typography(composer).labelLarge, 0L, 0L, null, family, 0L, 0L, 0L, null, null, 0, 0, 16777183),
                            TextStyle.copy(AsyncImage.typography(composer).labelMedium, 0L, 0L, null, family, 0L, 0L, 0L, null, null, 0, 0, 16777183),
                            TextStyle.copy(AsyncImage.typography(composer).labelSmall, 0L, 0L, null, family, 0L, 0L, 0L, null, null, 0, 0, 16777183)),
                    ComposableLambdaKt.composableLambda(-1318711356, new EpisodeKey(sc, darkTheme, content), composer), composer, 3072, 2);
        } else {
            composer.skipToGroupEnd();
        }
        // Registers a restart block so recomposition can re-run this function with the same
        // arguments.
        RecomposeScopeImpl scopeUpdateScope = composer.endRestartGroup();
        if (scopeUpdateScope != null) {
            scopeUpdateScope.block = new UpdateBlock(darkTheme, content, $changed, 1);
        }
    }

    /**
     * Returns the explicitly provided mode if present; otherwise infers dark mode from the current
     * scheme's background.
     */
    public static final boolean isDarkTheme(Composer composer) {
        Boolean sc = (Boolean) composer.consume(darkThemeLocal);
        boolean realized;
        if (sc == null) {
            composer.startReplaceableGroup(983411657);
            ColorScheme colorScheme = (ColorScheme) composer.consume(LocalColors.key);
            // Inference holds only when the dark background equals disabledColor in luminance, as
            // set in LoadingIndicator; a light scheme with the same luminance would read as dark.
            realized = ColorKt.luminance(colorScheme.background) == ColorKt.luminance(ColorTokens.disabledColor);
            composer.endReplaceableGroup(false);
        } else {
            // Both branches open and close a group so the group structure stays stable whichever
            // branch runs.
            composer.startReplaceableGroup(983410728);
            composer.endReplaceableGroup(false);
            realized = sc.booleanValue();
        }
        return realized;
    }
}
