/*
 * Bundles the values the refresh indicator reads: the Material pull state, an appear animation and
 * a spin animation. It also derives a single progress value from the gesture and the appear
 * animation.
 */
package app.refresh

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import kotlin.math.max

@OptIn(ExperimentalMaterial3Api::class)
class PullRefreshState(
    val pullState: PullToRefreshState,
    phaseState: MutableState<RefreshPhase>,
    val appear: Animatable<Float, AnimationVector1D>,
    val spin: Animatable<Float, AnimationVector1D>,
) {
    /**
     * refreshSequence returns immediately while this holds 0.
     */
    val motion: MutableIntState = mutableIntStateOf(0)

    /**
     * Takes whichever is further along: gesture 0.4 with appear 1 gives 1, so the indicator stays
     * out after release.
     */
    val progress: Float
        get() {
            val gesture = pullState.distanceFraction.coerceIn(0f, 1.2f)
            val posted = appear.value
            return max(gesture, posted)
        }
}
