/*
 * Invoking it launches a coroutine that purges bookId when mode is 0 or 1 and clears its cache for
 * any other mode.
 */
package app.player2

import app.audio.codec.ChapterRecoverer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchSuspendAction(
    private val scope: CoroutineScope,
    private val player: ChapterRecoverer,
    private val bookId: String,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            // The launched work runs later, so invoke returns before the purge finishes.
            0 -> { val b = bookId; scope.launch { player.purge(b) } }
            1 -> { val b = bookId; scope.launch { player.purge(b) } }
            else -> { val b = bookId; scope.launch { player.clearCache(b) } }
        }
    }
}
