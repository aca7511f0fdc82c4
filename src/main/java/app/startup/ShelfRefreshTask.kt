package app.startup

import app.audiobook.ui.ShelfStartupTask
import app.audiobook.ui.ShelfViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Fetches again every shelf the screen shows none of, or one older than 12 hours, then stamps
 * [ShelfViewModel.lastUpdated].
 */
class ShelfRefreshTask(private val owner: ShelfViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val catalog = owner.catalog
        for (shelfId in ShelfStartupTask.shelfIds(owner)) {
            // Start-up task 0 has shown the kept shelves by now (it never suspends).
            val kept = owner.shelfCache.value[shelfId]
            if (kept != null && catalog.clock() - kept.savedAt <= MAX_AGE_MS) continue
            owner.loadShelf(shelfId)
        }
        owner.lastUpdated.value = catalog.clock()
    }

    private companion object {
        const val MAX_AGE_MS = 12L * 60L * 60L * 1000L
    }
}
