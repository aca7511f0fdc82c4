/*
 * Saves the reading position in a ready chapter to the reading store, after a 400 ms wait unless
 * skipDelay is set.
 */
package app.manga.reader

import kotlinx.coroutines.delay
import app.progress.ProgressSaveFunction

class PrefetchDelayLambda(
    private val skipDelay: Boolean,
    private val owner: ReaderViewModel,
    private val item: Ready,
    private val index: Int,
    private val fraction: Float?,
) {
    suspend operator fun invoke() {
        // Wait before saving unless an immediate save was requested
        if (!skipDelay) delay(400)
        val store = owner.readingStore
        val animeId = owner.animeId
        val chapterId = item.chapter.key
        val total = item.pages.size
        // An empty chapter saves nothing; otherwise index is clamped, so index 7 with 5 pages
        // saves page 4.
        if (total > 0) {
            val pageIndex = index.coerceIn(0, total - 1)
            store.updateSnapshot(animeId, ProgressSaveFunction(chapterId, total, pageIndex, fraction))
        }
    }
}
