package app.session

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateTo
import androidx.compose.animation.core.copy
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Owns the animated offset as an [AnimationState]. [flingTo] replaces the state and starts
 * one animation coroutine; [reset] cancels it and puts the offset back at 0.
 */
class AnimatedOffsetController {

    /** Current offset animation state (value, velocity, running flag). */
    var state: AnimationState<Float, AnimationVector1D> = AnimationState(
        Float.VectorConverter,
        0f,
        Float.VectorConverter.convertToVector(0f),
        Long.MIN_VALUE,
        Long.MIN_VALUE,
        false,
    )

    /**
     * Holds the coroutine from the last fling; it is cancelled before any new one starts and on
     * reset.
     */
    var animationJob: Job? = null

    /**
     * Applies a fling of [velocityPx] and starts the animation. Does nothing unless
     * [velocityPx] is above the threshold.
     */
    fun flingTo(velocityPx: Float, density: Density, scope: CoroutineScope) {
        // Velocities at or below the threshold leave the state and job untouched; negative
        // velocities are always ignored.
        if (velocityPx <= with(density) { DetailRowMapper.threshold.toPx() }) return
        // The state reads here are not tracked, so swapping the state does not trigger a
        // recomposition of callers in this block.
        Snapshot.withoutReadObservation {
            val current = state.value
            animationJob?.cancel()
            // While running, the new fling adds to the current offset and keeps the velocity;
            // otherwise it starts from rest at -velocityPx.
            state = if (state.isRunning) {
                state.copy(value = current - velocityPx)
            } else {
                AnimationState(Float.VectorConverter, -velocityPx)
            }
            // Always animates back toward 0, so a fling of 300px starting at rest goes from -300
            // to 0.
            animationJob = scope.launch { state.animateTo(0f) }
        }
    }

    /** Stops any running animation and puts the offset back at 0. */
    fun reset() {
        animationJob?.cancel()
        state = AnimationState(Float.VectorConverter, 0f)
    }
}
