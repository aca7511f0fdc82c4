/*
 * With animate set, it launches two sibling coroutines in the given scope, one for
 * SuspendResetAction on state and one for StreamPlaybackJob with threshold and message, and
 * returns without waiting for either. Otherwise it suspends until state's animatable has sprung to
 * zero using IndicatorMotion's slow default spring.
 */
package app.carousel

import app.background.tasks.SuspendResetAction
import app.log.ListLayoutState
import app.player.StreamPlaybackJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import theme.IndicatorMotion

class ProgressLaunchEffect(
    val animate: Boolean,
    val state: ExtensionManager,
    val target: ListLayoutState,
    val threshold: Float,
    val message: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (animate) {
            scope.launch { state.SuspendResetAction() }
            scope.launch {
                app.player.StreamPlaybackJob(threshold, message)
            }
        } else {
            state.animatable.animateTo(
                targetValue = 0f,
                animationSpec = IndicatorMotion.slowSpringDefault(),
            )
        }
    }
}
