package app.manga.reader

import com.example.myapplication.manga.data.MangaBinding
import kotlinx.coroutines.flow.distinctUntilChanged
import app.progress.ReadingProgressRepository

/**
 * Coroutine bodies launched by [MangaReaderViewModel].
 */
class MangaLoadLambda(private val viewModel: MangaReaderViewModel, private val caseIndex: Int) {
    /**
     * caseIndex selects the body: 0 mirrors translate settings into state, 1 loads chapters or
     * searches, any other value mirrors saved reading progress.
     */
    suspend operator fun invoke() {
        when (caseIndex) {
            0 -> viewModel.translateSettings.flow.collect {
                viewModel.updateState { s -> s.copy(translateOverlay = it) }
            }
            1 -> {
                // The binding store must be loaded before bindingFor, or an existing binding could
                // be missed and a search run instead.
                viewModel.bindingStore.ensureLoaded()
                val binding: MangaBinding? = viewModel.bindingStore.bindingFor(viewModel.animeId)
                if (binding != null) {
                    viewModel.loadChapters(binding, openFirst = false)
                } else {
                    // A blank English title falls back to the primary title for the search query.
                    val query = viewModel.animeTitleEn.ifBlank { viewModel.animeTitle }
                    viewModel.search(query)
                }
            }
            else -> viewModel.readingStore.flowForKey(
                ReadingProgressRepository.progressKey(viewModel.animeId),
            ).distinctUntilChanged().collect { snapshot ->
                viewModel.updateState {
                    // With no saved snapshot, the page index and count reset to 0 and the scroll
                    // ratio to null.
                    it.copy(
                        savedScrollRatio = snapshot?.scrollRatio,
                        savedPageIndex = snapshot?.pageIndex ?: 0,
                        savedPageCount = snapshot?.pageCount ?: 0,
                    )
                }
            }
        }
    }
}
