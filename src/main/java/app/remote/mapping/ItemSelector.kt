/*
 * Reports the outcome through three Ref holders shared with the caller. selected is the tracked
 * pointer, candidate is its latest change, and changed is set when an event of type 2 ends
 * tracking. Each round reads one Main-pass event and then one Final-pass event before it updates
 * the selection, so run must be called inside a TaskScope that delivers both passes.
 */
package app.remote.mapping

import input.Change
import input.DispatcherKind
import input.TaskScope
import input.isOutside
import input.isReleased
import input.sameId
import kotlin.jvm.internal.Ref

/**
 * Follows the selected pointer until every pointer is released, an event is consumed,
 * a pointer leaves the bounds or the event type is 2. When the selected pointer lifts,
 * another pressed pointer takes its place.
 */
internal class ItemSelector(
    private val changed: Ref.BooleanRef,
    private val selected: Ref.ObjectRef<Change>,
    private val candidate: Ref.ObjectRef<Change?>,
) {

    suspend fun TaskScope.run() {
        var anyChanged = false
        // Any stop condition only sets this flag, so the rest of the round still runs: the
        // Final-pass await and the selection update also happen on the last round.
        while (!anyChanged) {
            val result = awaitEvent(DispatcherKind.Main)

            if (result.changes.all { isReleased(it) }) anyChanged = true

            for (change in result.changes) {
                if (change.isConsumed() || isOutside(change, owner.boundsSize, touchPadding())) {
                    anyChanged = true
                    break
                }
            }

            if (result.type == 2) {
                changed.element = true
                anyChanged = true
            }

            // A change consumed in the Final pass, after the Main pass was checked, also ends
            // tracking.
            val fp = awaitEvent(DispatcherKind.Final)

            for (x in fp.changes) {
                if (x.isConsumed()) {
                    anyChanged = true
                    break
                }
            }

            if (!isPointerUp(result, selected.element.id)) {
                // candidate becomes null when the event holds no change whose id matches the
                // selected pointer.
                candidate.element = result.changes.firstOrNull { sameId(it.id, selected.element.id) }
            } else {
                // The first pointer that is still pressed, in event order, takes over. If none is
                // pressed, tracking ends.
                val winner = result.changes.firstOrNull { it.pressed }
                if (winner == null) {
                    anyChanged = true
                } else {
                    selected.element = winner
                    candidate.element = winner
                }
            }
        }
    }
}
