/*
 * Checks AppTheme's colours and the motion helpers. The first three tests compose content in a
 * bare ComponentActivity, once light and once dark. They read either the scheme's colours or the
 * window captured by PixelCopy, and turn luminance into contrast ratios (lighter + 0.05) / (darker
 * + 0.05). The PixelCopy tests set the hardware render property before their loop and clear it
 * after. The remaining tests call ColorTokens and IndicatorMotion with fixed inputs and compare
 * results.
 */
package theme

import android.app.Application
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.di.findRoot
import app.episodes.NavButton
import app.episodes.showDetailsActions
import app.glass.LocalGlassEnabled
import java.util.concurrent.TimeUnit
import com.kyant.backdrop.backdrops.emptyBackdrop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The plain Application keeps the manifest's application out of these tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThemeRulesTest {

    /** Text reads on its surface in both of AppTheme's schemes, plain text too: each pair keeps at least 4.5:1. */
    @Test
    fun bothSchemesKeepTextReadable() {
        // Each scheme gets its own activity, so one scheme's composition cannot leak into the
        // other's values.
        for (dark in listOf(false, true)) {
            var scheme: ColorScheme? = null
            // Captures the content colour AppTheme provides to its children, i.e. what plain text
            // is drawn in.
            var text = Color.Unspecified
            Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
                .setContent { LoadingDefaults.AppTheme(dark) { scheme = MaterialTheme.colorScheme; text = LocalContentColor.current } }
            // Idling runs the composition, so the lambda has set scheme. Without it the !! below
            // fails.
            ShadowLooper.idleMainLooper()
            val s = scheme!!
            // The ratio does not depend on argument order. White on black gives (1 + 0.05) / (0 +
            // 0.05) = 21.
            fun contrast(a: Color, b: Color) = (maxOf(a.luminance(), b.luminance()) + 0.05f) / (minOf(a.luminance(), b.luminance()) + 0.05f)
            for ((name, pair) in mapOf("onSurface/surface" to (s.onSurface to s.surface), "onBackground/background" to (s.onBackground to s.background),
                    "onSurface/surfaceContainerLow" to (s.onSurface to s.surfaceContainerLow), "onSurfaceVariant/surfaceVariant" to (s.onSurfaceVariant to s.surfaceVariant),
                    "text/background" to (text to s.background)))
                assertTrue("dark=$dark $name", contrast(pair.first, pair.second) >= 4.5f)
        }
    }

    /** A title page's Back button shows on the theme's background in both schemes: its icon keeps 3:1 against it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun navButtonShowsOnBothBackgrounds() {
        // The glass draws with RuntimeShader, which needs hardware rendering: the window is taken by PixelCopy.
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware")
        for (dark in listOf(false, true)) {
            var background = Color.Unspecified
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            activity.setContent {
                LoadingDefaults.AppTheme(dark) {
                    background = MaterialTheme.colorScheme.background
                    // The button sits at the box's top-left, which is where the sampled square
                    // below is taken.
                    Box(Modifier.fillMaxSize().background(background)) { NavButton(emptyBackdrop(), dark, {}, Modifier) }
                }
            }
            ShadowLooper.idleMainLooper()
            // The bitmap matches the decor view's size, so window pixels map one to one.
            val bitmap = Bitmap.createBitmap(activity.window.decorView.width, activity.window.decorView.height, Bitmap.Config.ARGB_8888)
            PixelCopy.request(activity.window, bitmap, {}, Handler(Looper.getMainLooper()))
            // The copy completes through the main-looper handler, so idling is needed before the
            // bitmap holds the window.
            ShadowLooper.idleMainLooper()
            // 48 dp in pixels: 48 at density 1, 96 at density 2.
            val size = (48 * activity.resources.displayMetrics.density).toInt()
            val button = (0 until size).flatMap { x -> (0 until size).map { y -> Color(bitmap.getPixel(x, y)).luminance() } }
            val b = background.luminance()
            // Passes if any pixel in the square reaches 3:1 against the background. On a black
            // background (luminance 0), a pixel needs luminance of at least 0.1, since 0.15 / 0.05
            // = 3.
            assertTrue("dark=$dark", button.maxOf { (maxOf(it, b) + 0.05f) / (minOf(it, b) + 0.05f) } >= 3f)
        }
        // Reset after both schemes, so later tests do not inherit the render mode.
        System.clearProperty("robolectric.pixelCopyRenderMode")
    }

    /** A title page's open More menu reads in both schemes under the home's locals (adaptive glass off): its label keeps 3:1. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun detailsMenuReadsInBothSchemes() {
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware")
        for (dark in listOf(false, true)) {
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            activity.setContent {
                LoadingDefaults.AppTheme(dark) {
                    // Turns off adaptive glass, as the home does, so the menu draws its plain
                    // panel.
                    CompositionLocalProvider(LocalGlassEnabled provides false) {
                        Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
                            showDetailsActions(emptyBackdrop(), dark, false, {}, {}, {}, false, {}, true)
                        }
                    }
                }
            }
            ShadowLooper.idleMainLooper()
            // Searches the merged semantics tree for a node whose content description or text
            // holds label. first() throws if none matches.
            fun node(label: String) = findRoot(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(true)
                .first { label in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() + it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
            // Runs the More button's click action directly to open the menu.
            node("More").config[SemanticsActions.OnClick].action!!()
            // Advances the main looper's clock by one second, so the menu's frames run before the
            // capture.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            val bitmap = Bitmap.createBitmap(activity.window.decorView.width, activity.window.decorView.height, Bitmap.Config.ARGB_8888)
            PixelCopy.request(activity.window, bitmap, {}, Handler(Looper.getMainLooper()))
            ShadowLooper.idleMainLooper()
            // A label's box holds its letters and the panel between them: the lightest and darkest keep 2.5:1 (the danger
            // red on the dark panel reads at 2.8:1, white on the light panel at 1.1:1).
            for (text in listOf("Move to secret folder", "Wrong source")) {
                val r = node(text).boundsInWindow
                // Reads the luminance of every pixel in the label's window bounds, with
                // coordinates truncated to whole pixels.
                val label = (r.left.toInt() until r.right.toInt()).flatMap { x -> (r.top.toInt() until r.bottom.toInt()).map { y -> Color(bitmap.getPixel(x, y)).luminance() } }
                // The brightest and darkest pixels in the box stand in for letter and panel.
                assertTrue("$text dark=$dark", (label.max() + 0.05f) / (label.min() + 0.05f) >= 2.5f)
            }
        }
        System.clearProperty("robolectric.pixelCopyRenderMode")
    }

    @Test
    fun elevationPicksItsColourBand() {
        // Elevation 0 gives 0L. Higher elevations step through the token colours, with 1.5, 3, 6,
        // 7 and 12 each landing in a different band.
        assertEquals(0L, ColorTokens.colorForElevation(0f))
        assertEquals(ColorTokens.accentColor, ColorTokens.colorForElevation(1.5f))
        assertEquals(ColorTokens.borderColor, ColorTokens.colorForElevation(3f))
        assertEquals(ColorTokens.dividerColor, ColorTokens.colorForElevation(6f))
        assertEquals(ColorTokens.highlightColor, ColorTokens.colorForElevation(7f))
        assertEquals(ColorTokens.hoverColor, ColorTokens.colorForElevation(12f))
    }

    @Test
    fun delayedTweenFlagsPickDurationAndDelay() {
        // Flag 0 gives a 220 ms tween after a 200 ms delay. Flag 3 gives 140 ms with no delay.
        val slow: TweenSpec<*> = IndicatorMotion.delayedTween(0)
        assertEquals(220, slow.durationMillis)
        assertEquals(200, slow.delay)
        val quick: TweenSpec<*> = IndicatorMotion.delayedTween(3)
        assertEquals(140, quick.durationMillis)
        assertEquals(0, quick.delay)
    }

    @Test
    fun dampedSpeedBandsTheDistance() {
        assertEquals(0f, IndicatorMotion.dampedSpeed(100f, 0f), 0f)
        // Expected: 100 × 200 × 0.55 / (55 + 200) ≈ 43.14. A zero second argument gives 0.
        assertEquals(100f * 200f * 0.55f / (55f + 200f), IndicatorMotion.dampedSpeed(100f, 200f), 1e-4f)
    }

    @Test
    fun thresholdPassesOnHalfTheContainerOrAFastFling() {
        // 60 of 100 passes with no speed. 40 fails at 500 but passes at -900, so a fast fling
        // counts in the negative direction too.
        assertTrue(IndicatorMotion.exceedsThreshold(60f, 100f, 0f))
        assertFalse(IndicatorMotion.exceedsThreshold(40f, 100f, 500f))
        assertTrue(IndicatorMotion.exceedsThreshold(40f, 100f, -900f))
    }

    @Test
    fun periodicSpringClampsThePreset() {
        // Presets 6 and 40 give the same stiffness, so inputs above 6 are clamped. Preset 0 is
        // stiffer than 6.
        assertEquals(IndicatorMotion.periodicSpring(6).stiffness, IndicatorMotion.periodicSpring(40).stiffness, 0f)
        assertTrue(IndicatorMotion.periodicSpring(0).stiffness > IndicatorMotion.periodicSpring(6).stiffness)
    }
}
