package app.motion

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Animation settings that the home screen provides to everything below it: [maxDurationScale]
 * bounds animation lengths, and [reducedMotion] is on when the system's animations are turned off.
 */
class MotionSettings(val maxDurationScale: Float, val reducedMotion: Boolean)

val LocalMotionSettings = staticCompositionLocalOf { MotionSettings(Float.POSITIVE_INFINITY, false) }

/** True when motion should be reduced (the system's animator duration scale is 0). */
@Composable
fun isReducedMotion(): Boolean = LocalMotionSettings.current.reducedMotion
