/*
 * Runs kind 0 of SelectionAnimationCoroutine inside coroutineScope, so a call returns only after
 * the animation and any frame loop it launched have finished.
 */
package app.ui

import kotlinx.coroutines.coroutineScope

/** Runs [SelectionAnimationCoroutine] in its own coroutine scope. */
class SelectionRunner(
    private val view: Any?,
    private val target: Any?,
    private val state: Book,
    private val controller: PlaybackController,
    private val startValue: Float
) : suspend () -> Unit {

    override suspend fun invoke() {
        coroutineScope(SelectionAnimationCoroutine(view, target, state, controller, startValue))
    }
}
