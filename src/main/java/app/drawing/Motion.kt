package app.drawing

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.SpringSpec
import theme.IndicatorMotion

/** The small controls' motion: springs given by damping and period, and the fade easings. */
object Motion {
    /** A spring of [dampingRatio] that swings once in [periodMillis] ms. */
    fun springOf(dampingRatio: Float, periodMillis: Float): SpringSpec<Float> =
        IndicatorMotion.springWithPeriod(dampingRatio, periodMillis.toInt()) as SpringSpec<Float>

    /** The spring a control settles back with. */
    fun settle(): SpringSpec<Float> = IndicatorMotion.shortPeriodSpring() as SpringSpec<Float>

    val EnterEasing: Easing = IndicatorMotion.easeOutExpo
    val ExitEasing: Easing = IndicatorMotion.easeInOut
}
