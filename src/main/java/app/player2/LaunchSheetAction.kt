/*
 * Invoking it launches a coroutine in the given scope that restarts bookId on the player with
 * sheetState's russian value, and returns without waiting.
 */
package app.player2

import app.audio.codec.ChapterRecoverer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchSheetAction(
    private val mode: Int,
    private val bookId: String,
    private val player: ChapterRecoverer,
    private val scope: CoroutineScope,
    private val sheetState: PlayerStrings,
) : () -> Unit {
    override fun invoke() {
        // Mode 0, mode 1 and any other value all launch the same restart call.
        when (mode) {
            0 -> { scope.launch { player.restart(bookId, sheetState.russian) } }
            1 -> { scope.launch { player.restart(bookId, sheetState.russian) } }
            else -> { scope.launch { player.restart(bookId, sheetState.russian) } }
        }
    }
}
