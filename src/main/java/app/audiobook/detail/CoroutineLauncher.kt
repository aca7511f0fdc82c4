/*
 * Launches one book job in scope on each call: index 0 marks the book not listened, 1 marks it
 * listened, and any other index moves to the next source. Repeated calls launch repeated jobs.
 */
package app.audiobook.detail

import app.ui3.FontWeightValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CoroutineLauncher(
    val scope: CoroutineScope,
    val store: FontWeightValue,
    val index: Int,
) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> scope.launch { store.runBookJob(BookJob.MARK_NOT_LISTENED) }
            1 -> scope.launch { store.runBookJob(BookJob.MARK_LISTENED) }
            else -> scope.launch { store.runBookJob(BookJob.NEXT_SOURCE) }
        }
    }
}
