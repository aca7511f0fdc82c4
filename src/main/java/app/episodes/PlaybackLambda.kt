/*
 * Runs one of the view model's background jobs, picked by an integer task code; each branch works
 * on the view model's repositories and state, and the passed scope goes unused.
 */
package app.episodes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Background jobs of [EpisodeViewModel]; [task] selects which one runs.
 */
class PlaybackLambda(
    private val viewModel: EpisodeViewModel,
    private val task: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (task) {
            0 -> viewModel.progressSync.sync()

            // Downloads map to a source and repeat values are dropped, so downloads mapping to A,
            // A, B call onSourceChanged twice.
            1 -> viewModel.downloadRepository.observeDownloads(null)
                .map { downloads -> viewModel.sourceFor(downloads) }
                .distinctUntilChanged()
                .collect { source -> viewModel.onSourceChanged(source) }

            // Collects forever; the shared flow never completes.
            2 -> viewModel.events.collect { event -> viewModel.onEvent(event) }

            3 -> viewModel.reload(true)

            4 -> viewModel.reload(true)

            else -> {
                // A null result leaves the current title unchanged.
                val loaded = viewModel.titleRepository.loadTitle(viewModel.titleId)
                if (loaded != null) {
                    viewModel.title.value = loaded
                }
            }
        }
    }
}
