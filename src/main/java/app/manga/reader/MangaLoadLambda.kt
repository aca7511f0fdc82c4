/*
 * Runs one of three coroutine bodies for MangaReaderViewModel, chosen by caseIndex: copying the
 * translation setting into reader state, finding the chapter source for the current anime, or
 * keeping read progress in state in step with the reading store. Each body changes state only
 * through updateState.
 */
package app.manga.reader

import com.example.myapplication.manga.data.MangaBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Coroutine bodies launched by [MangaReaderViewModel].
 */
class MangaLoadLambda(private val viewModel: MangaReaderViewModel, private val caseIndex: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // Any caseIndex other than 0 or 1 runs the progress observer.
        when (caseIndex) {
            0 -> viewModel.translateSettings.state.collect {
                viewModel.updateState { s -> s.copy(autoTranslate = it.isActive) }
            }
            1 -> {
                viewModel.bindingStore.load()
                val binding: MangaBinding? = viewModel.bindingStore.findBinding(viewModel.animeId)
                // A stored binding goes straight to chapter loading; without one a title search
                // runs instead.
                if (binding != null) {
                    viewModel.loadChapters(binding, false)
                } else {
                    // An empty or blank English title falls back to animeTitle.
                    val query = viewModel.animeTitleEn.ifBlank { viewModel.animeTitle }
                    viewModel.search(query)
                }
            }
            else -> viewModel.readingStore.observeProgress(listOf(viewModel.animeId))
                .map { it[viewModel.animeId] }
                .distinctUntilChanged().collect { snapshot ->
                viewModel.updateState {
                    // With no saved snapshot, the progress maps reset to empty.
                    val progress = snapshot?.toMap() ?: emptyMap()
                    it.copy(
                        readProgress = progress,
                        lastReadMap = progress,
                    )
                }
            }
        }
    }
}
