/*
 * A suspend function object that springs the state's float from its current value to zero using
 * IndicatorMotion's medium spring, passing each frame through FloatStateUpdate. Mode 0 passes 1 to
 * FloatStateUpdate and any other mode passes 2. Because it implements a suspend (CoroutineScope)
 * function type, it can be launched directly as a coroutine body.
 */
package app.carousel

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animate
import androidx.compose.runtime.MutableFloatState
import app.state.FloatStateUpdate
import kotlinx.coroutines.CoroutineScope
import theme.IndicatorMotion

class BlinkEffect(
    val state: MutableFloatState,
    val mode: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                animate(
                    state.floatValue,
                    0f,
                    animationSpec = IndicatorMotion.mediumSpring() as SpringSpec<Float>,
                    block = FloatStateUpdate(state, 1),
                )
            }

            else -> {
                animate(
                    state.floatValue,
                    0f,
                    animationSpec = IndicatorMotion.mediumSpring() as SpringSpec<Float>,
                    block = FloatStateUpdate(state, 2),
                )
            }
        }
    }
}
