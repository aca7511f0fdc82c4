package app.audiobook.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * The shelves screen's start-up work. Kind 0 shows the shelves kept from the last fetch at once,
 * before any source answers; kind 1 imports the books of the granted local folders that the
 * library does not hold yet.
 */
class ShelfStartupTask(
    private val owner: ShelfViewModel,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                val catalog = owner.catalog
                for (shelfId in shelfIds(owner)) {
                    val cached = catalog.read(shelfId) ?: continue
                    // A shelf loaded meanwhile is newer than the kept one, so it stays.
                    owner.shelfCache.update { if (shelfId in it) it else it + (shelfId to cached) }
                }
            }
            else -> owner.importer.importPending()
        }
    }

    companion object {
        /** The showcase first, then every shelf of every source. */
        fun shelfIds(owner: ShelfViewModel): List<String> =
            listOf("showcase_v3") + owner.catalog.shelfIds
    }
}
