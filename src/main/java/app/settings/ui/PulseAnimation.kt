/*
 * Sets a scale Animatable for the given download status in one of two variants; animateTo suspends
 * until it finishes, so chained steps run in order.
 */
package app.settings.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.tween
import theme.IndicatorMotion

@Suppress("UNCHECKED_CAST")
private class PulseAnimation(
    private val variant: Int,
    private val downloadStatus: DownloadStatus,
    private val scale: Animatable<Float, AnimationVector1D>,
) {
    suspend fun run() {
        // In variant 0, Ready overshoots to 1.07 and then springs back to 1, while any other
        // status snaps to 1.
        if (variant == 0) {
            if (downloadStatus == DownloadStatus.Ready) {
                scale.animateTo(1.07f, IndicatorMotion.springWithPeriod(1f, 80) as SpringSpec<Float>)
                scale.animateTo(1f, IndicatorMotion.shortPeriodSpring() as SpringSpec<Float>)
            } else {
                scale.snapTo(1f)
            }
        } else {
            // In other variants, Ready grows to 1 over 420 ms after a 120 ms delay, while any
            // other status snaps to 0.
            if (downloadStatus == DownloadStatus.Ready) {
                scale.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(durationMillis = 420, delayMillis = 120, easing = IndicatorMotion.easeOutExpo),
                )
            } else {
                scale.snapTo(0f)
            }
        }
    }
}
