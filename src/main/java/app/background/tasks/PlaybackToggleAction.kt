/*
 * Reacts to a new flag from a b0_2 only when it differs from state.b(). The new value is stored in
 * state.f, then DockSlotItem.q or DockSlotItem.i runs, and follow-up work is started or stopped. A
 * repeated value does nothing, and an argument that is not a b0_2 makes the cast throw.
 */
package app.background.tasks

import app.ui.i1_2
import app.animation.n1_2
import j2.a0_2
import j2.b0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import o0.c_2
import u3.l_2
import u3.q_2
import u3.x_2
import u3.y_2

class PlaybackToggleAction(
    private val state: AlreadyEnough,
    private val v3Resume: Boolean,
    private val sourceRepo: y_2,
    private val persistState: x_2,
    private val statusRepo: l_2,
    private val seekPersist: q_2,
    private val playerControls: n1_2,
    private val browserScope: CoroutineScope,
    private val chapterStore: c_2,
) : (a0_2) -> Unit {
    override fun invoke(floatState: a0_2) {
        // Only react when the stored flag differs from the new one
        if (state.b() != (floatState as b0_2).a()) {
            val focused = floatState.a()
            state.f.setValue(focused)

            // state.b() is read again after f is set. q runs only when that read is true and
            // v3Resume is on; every other case runs i.
            if (state.b() && v3Resume) {
                DockSlotItem.q(sourceRepo, state, persistState, statusRepo, seekPersist)
            } else {
                DockSlotItem.i(state)
            }
            if (floatState.a()) {
                // Turning on launches i1_2 in browserScope for the current state.d(), and is
                // skipped when that is null.
                state.d()?.let { anime ->
                    browserScope.launch(
                        block = i1_2(chapterStore, persistState, state, anime, seekPersist, null, 16),
                    )
                }
            }
            if (!floatState.a()) {
                // Turning off calls g(null) on playerControls.
                playerControls.g(null)
            }
        }
    }
}
