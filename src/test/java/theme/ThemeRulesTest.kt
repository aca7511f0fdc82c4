package theme

import androidx.compose.animation.core.TweenSpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ThemeRulesTest {

    @Test
    fun elevationPicksItsColourBand() {
        assertEquals(0L, ColorTokens.colorForElevation(0f))
        assertEquals(ColorTokens.accentColor, ColorTokens.colorForElevation(1.5f))
        assertEquals(ColorTokens.borderColor, ColorTokens.colorForElevation(3f))
        assertEquals(ColorTokens.dividerColor, ColorTokens.colorForElevation(6f))
        assertEquals(ColorTokens.highlightColor, ColorTokens.colorForElevation(7f))
        assertEquals(ColorTokens.hoverColor, ColorTokens.colorForElevation(12f))
    }

    @Test
    fun delayedTweenFlagsPickDurationAndDelay() {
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
        assertEquals(100f * 200f * 0.55f / (55f + 200f), IndicatorMotion.dampedSpeed(100f, 200f), 1e-4f)
    }

    @Test
    fun thresholdPassesOnHalfTheContainerOrAFastFling() {
        assertTrue(IndicatorMotion.exceedsThreshold(60f, 100f, 0f))
        assertFalse(IndicatorMotion.exceedsThreshold(40f, 100f, 500f))
        assertTrue(IndicatorMotion.exceedsThreshold(40f, 100f, -900f))
    }

    @Test
    fun periodicSpringClampsThePreset() {
        assertEquals(IndicatorMotion.periodicSpring(6).stiffness, IndicatorMotion.periodicSpring(40).stiffness, 0f)
        assertTrue(IndicatorMotion.periodicSpring(0).stiffness > IndicatorMotion.periodicSpring(6).stiffness)
    }
}
