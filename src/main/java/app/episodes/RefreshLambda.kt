/*
 * Runs the view model's refresh, sync, date-mode and cache cleanup jobs, picked by an integer task
 * code. Failures are caught with runCatching; some branches rethrow cancellation so the coroutine
 * still stops, while others drop every failure.
 */
package app.episodes

import app.model.TitleKind
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Refresh and cleanup jobs of [EpisodeViewModel]; [task] selects which one runs.
 */
class RefreshLambda(
    private val viewModel: EpisodeViewModel,
    private val task: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (task) {
            0 -> {
                // Nothing to refresh without a loaded title.
                val current = viewModel.title.value ?: return
                val detailsResult = runCatching { viewModel.detailsFetcher.fetch(current) }
                val detailsError = detailsResult.exceptionOrNull()
                // Cancellation is rethrown; any other fetch failure ends the job through the null
                // check below.
                if (detailsError != null && detailsError is CancellationException) {
                    throw detailsError
                }
                val details = detailsResult.getOrNull() ?: return
                val updated = details.title
                // The title state is only replaced when the fetched details report changes.
                if (details.changes.isNotEmpty()) {
                    viewModel.title.value = updated
                }
                // Only series go on to a schedule update; a null updater skips it.
                if (updated.kind != TitleKind.SERIES) return
                val scheduleResult = runCatching { viewModel.scheduleUpdater?.update(updated) }
                val scheduleError = scheduleResult.exceptionOrNull()
                if (scheduleError != null && scheduleError is CancellationException) {
                    throw scheduleError
                }
            }

            1 -> {
                // Both sync steps run outside runCatching, so their failures end the job before
                // any cleanup.
                viewModel.historySync.sync()
                viewModel.syncQueue?.flush()
                val current = viewModel.title.value
                // A missing title also takes this branch, since its null kind is not SERIES.
                if (current?.kind != TitleKind.SERIES) {
                    // Failures of either cleanup step are ignored.
                    runCatching { viewModel.episodeCache.clear(viewModel.titleId) }
                    runCatching { viewModel.titleCache.remove(viewModel.titleId) }
                } else {
                    runCatching { viewModel.scheduleUpdater?.update(current) }
                }
            }

            2 -> {
                val result = runCatching {
                    viewModel.titlePreferences.update(viewModel.titleId) { preferences ->
                        preferences.withNextDateMode()
                    }
                }
                // The view model is told only after the preference write succeeds.
                result.onSuccess { viewModel.onDateModeChanged() }
                val error = result.exceptionOrNull()
                if (error != null) {
                    if (error is CancellationException) {
                        throw error
                    }
                    // Non-cancellation failures surface as an error given two message strings.
                    viewModel.showError(
                        "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u0440\u0435\u0436\u0438\u043c \u0434\u0430\u0442",
                        "Couldn't save the date mode",
                    )
                }
            }

            else -> {
                // Clear failures are ignored.
                runCatching { viewModel.episodeCache.clear(viewModel.titleId) }
            }
        }
    }
}
