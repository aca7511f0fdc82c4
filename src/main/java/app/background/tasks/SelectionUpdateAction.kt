/*
 * Records new coordinates on the state. Only when v2Autoplay is on, it also refreshes player
 * controls and state values for the current mode and runs DockSlotItem.p. In that case it also
 * forwards geometry derived from the coordinates to an overlap session, if one is still current.
 */
package app.background.tasks

import app.animation.n1_2
import app.animation.w0_2
import c3.g0_2
import em.k_2
import f3.i2_2
import f3.j3_2
import app.value.n0_2
import u3.q_2
import u3.x_2

class SelectionUpdateAction(
    private val state: AlreadyEnough,
    private val v2Autoplay: Boolean,
    private val errorTracker: j3_2,
    private val playerControls: n1_2,
    private val personalRepo: x_2,
    private val watchlistRepo: q_2,
) : (g0_2) -> Unit {
    override fun invoke(coords: g0_2) {
        state.h = coords
        // The coordinates are also copied into the b field of state.d() when d() is non-null, and
        // this runs even with autoplay off.
        state.d()?.b = coords
        if (v2Autoplay) {
            val mode = state.a()
            val selection = AnimeEntry.Selection
            if (mode == selection) {
                // The cast to i2_2 throws if errorTracker is another j3_2; r runs only when both
                // flags are true, otherwise o runs.
                if (state.l.value && (errorTracker as i2_2).b.value) {
                    playerControls.r()
                } else {
                    playerControls.o()
                }
                state.m.setValue(k_2.s(playerControls, true))
                state.n.setValue(k_2.s(playerControls, false))
                state.o.setValue(n0_2.c(personalRepo.b))
            } else if (state.a() == AnimeEntry.Cursor) {
                // In Cursor mode only o is refreshed; any other mode goes straight to
                // DockSlotItem.p.
                state.o.setValue(k_2.s(playerControls, true))
            }
            DockSlotItem.p(state, personalRepo, watchlistRepo)
            state.d()?.let { anime ->
                val activeOverlapSwipe = state.e
                // The update needs an active session, state.b() true, coordinates whose y() is
                // true, and a non-null depth; any missing piece skips it without error.
                if (activeOverlapSwipe != null && state.b()) {
                    val coordinates = anime.b
                    if (coordinates != null && coordinates.y()) {
                        val activeDepth = anime.c
                        if (activeDepth != null) {
                            val target = anime.a
                            val handle = o1.w0_2(coordinates, 1)
                            val anchor = w0_2.a(coordinates)
                            // handle, anchor and target2 all come from the same coordinates and
                            // are computed before the session check.
                            val target2 = coordinates.S(activeDepth, false)
                            // Only the session that is still current gets the update
                            if (activeOverlapSwipe.a.b.get() == activeOverlapSwipe) {
                                activeOverlapSwipe.b.g(personalRepo, watchlistRepo, target, handle, anchor, target2)
                            }
                        }
                    }
                }
            }
        }
    }
}
