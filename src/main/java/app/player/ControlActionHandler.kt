/*
 * Handles a chosen player control action: the narration action first resets the narration choice
 * and restarts the narration job, then every action, narration included, is stored as the current
 * one and the controller's target is set to true.
 */
package app.player

import app.player2.ControlAction
import app.player2.NarrationChoice
import app.player2.PlayingBook
import app.restriction.SourceAggregator
import app.ui.PlaybackController
import app.ui.SuspendStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ControlActionHandler(
    private val scope: CoroutineScope,
    private val choiceState: o1.e1<NarrationChoice>,
    private val jobState: o1.e1<Job?>,
    private val book: PlayingBook,
    private val items: List<*>,
    private val source: SourceAggregator,
    private val controller: PlaybackController,
    private val actionState: o1.e1<ControlAction>,
) : (ControlAction) -> Unit {
    override operator fun invoke(which: ControlAction) {
        if (which == ControlAction.NARRATION) {
            // Reset before the launch, so the new SuspendStep is given a fresh NarrationChoice in
            // choiceState.
            choiceState.value = NarrationChoice()
            // The previous job is cancelled before its reference is replaced, so it isn't left
            // running without a handle.
            jobState.value?.cancel()
            jobState.value = scope.launch(block = SuspendStep(book, items, source, choiceState, false))
        }
        actionState.value = which
        controller.setTarget(true)
    }
}
