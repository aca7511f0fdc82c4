/*
 * Supplies fling behaviours: a slow-decaying free fling for scrolling content and a pager fling
 * that settles with a soft spring. The file-level suppression lets this file reference
 * declarations that visibility rules would otherwise hide.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package theme

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.DefaultFlingBehavior
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.TargetedFlingBehavior
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlin.math.ln

/**
 * -ln(0.998) is about 0.002, so this value is about 2.0.
 */
val GlassSpringValue = -ln(0.998f) * 1000.0f

@Composable
fun rememberSpring(): FlingBehavior {
    return remember {
        // About 2.0 / 4.2 ≈ 0.48 is used as the friction multiplier; below the default of 1 the
        // glide runs longer, and it stops once speed falls under 20. remember keeps one instance
        // across recompositions.
        val decay = GlassSpringValue / 4.2f
        DefaultFlingBehavior(exponentialDecay(decay, 20.0f))
    }
}

@Composable
fun rememberLiquidGlass(state: PagerState): TargetedFlingBehavior {
    return PagerDefaults.flingBehavior(
        state = state,
        snapAnimationSpec = snapAnimationSpec()
    )
}

/** The settle after a pager fling: a soft spring that stops within a pixel. */
fun snapAnimationSpec(): AnimationSpec<Float> = spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = 1f)
