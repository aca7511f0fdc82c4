/*
 * Runs one year-matching lookup for a taste item's name while holding a semaphore permit, so
 * callers sharing the semaphore limit concurrent lookups.
 */
package app.recommend

import app.anilist.Language
import app.media2.TasteItem
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal class SemaphoreGuardedFetch(
  private val sem: Semaphore,
  private val source: TasteDiveRecommender,
  private val strict: Boolean,
  private val it: TasteItem,
  private val lang: Language,
) {
    suspend fun run() =
        sem.withPermit {
            // A failed lookup returns null instead of throwing.
            runCatching {
                source.findYearMatch(
                    strict,
                    it.name,
                    lang,
                )
            }.getOrNull()
        }
}
