/*
 * Runs one job on a LibraryViewModel, chosen by variant: flushing one store, loading bindings
 * before flushing the chapter cache, collecting uiState, or streaming filtered updates into a
 * LibraryCollector.
 */
package app.home

import app.data.AppDatabase
import app.stores.TransformedFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ViewModelCollector(
    val variant: Int,
    val viewModel: LibraryViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        when (variant) {
            0 -> viewModel.webLinksStore.flush()
            1 -> viewModel.seasonEpisodesStore.flush()
            2 -> viewModel.seriesSeasonsStore.flush()
            // Variant 3 loads the bindings before flushing the chapter cache.
            3 -> {
                viewModel.mangaBindingStore.load()
                viewModel.mangaChapterCacheStore.flush()
            }
            4 -> viewModel.uiState.collectLatest { state ->
        }
            else -> {
                // Loads updates off the main thread and drops those whose ids are excluded
                val updatesDao = (viewModel.repository.databaseProvider.get() as AppDatabase).updates.dao()
                // flowOn moves only the getAll call onto Dispatchers.IO, and collection stays in
                // the caller's context.
                val updates = TransformedFlow(flow { emit(updatesDao.getAll()) }.flowOn(Dispatchers.IO), 1)
                // combine waits until both flows have emitted, then refilters on every new update
                // list or id set; each update must be an AnimeUpdate.
                combine(updates, viewModel.excludedIds) { list, ids -> AnimeUpdateFilter(0, list, ids)() }
                    .collect(LibraryCollector(viewModel, 1))
            }
        }
    }
}
