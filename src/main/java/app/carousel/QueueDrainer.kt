/*
 * One callable with two behaviours chosen by mode. Mode 0 installs a mode-1 copy with the same
 * fields as the deck's undoAction. Any other mode, unless qj.d_2.w(visible) is true, pops the last
 * pair from removed, sets deck.progress to whether pairs remain, and launches
 * SelectionChangeAnimation in scope for that entry.
 */
package app.carousel

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class QueueDrainer(
    @JvmField val handle: ChapterHandle,
    @JvmField val removed: ArrayList<Pair<Any?, SwipedEntry>>,
    @JvmField val scope: CoroutineScope,
    @JvmField val visible: o1.e1,
    @JvmField val view: View,
    @JvmField val offset: a0.d_2,
    @JvmField val travelDistance: Float,
    @JvmField val onDismissState: o1.e1,
    @JvmField val mode: Int
) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            // Installs the restoring variant as the deck's undo action
            0 -> {
                val target = handle
                target.deck.undoAction =
                    QueueDrainer(target, removed, scope, visible, view, offset, travelDistance, onDismissState, 1)
            }
            // Restores the most recently removed entry
            else -> if (!qj.d_2.w(visible)) {
                val stack = removed
                if (!stack.isEmpty()) {
                    // Last in, first out: the newest removal comes back first.
                    val pair = stack.removeAt(stack.lastIndex)
                    val first = pair.first
                    val entry = pair.second
                    val target = handle
                    val deck = target.deck
                    val hasMore = !stack.isEmpty()
                    // Example: with two stored pairs, one remains after the pop, so this becomes
                    // true; popping the last one sets false.
                    deck.progress.value = hasMore
                    val restore = SelectionChangeAnimation(
                        view, entry, offset, travelDistance, first, target, onDismissState, null
                    )
                    scope.launch(block = restore)
                }
            }
        }
    }
}
