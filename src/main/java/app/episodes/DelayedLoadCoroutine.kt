/*
 * Suspend task that saves season info built from an anime and a language through the view model's
 * repository, sets the saved season on the view model and moves loadState to a final state.
 */
package app.episodes

import app.anilist.Language
import app.helpers.EpisodeIndexHelper
import app.library.model.Anime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedLoadCoroutine(
    val source: Anime,
    val criteria: Language,
    val viewModel: AnimeDetailViewModel,
) : suspend (CoroutineScope) -> Unit {
    // Shows the loading state for at least 500 ms before publishing the result.
    override suspend fun invoke(scope: CoroutineScope) {
        val hasTitle = hasTitleInLanguage(source, criteria)
        // With no title in the requested language, nothing is saved and SuccessState is set at
        // once.
        if (!hasTitle) {
            viewModel.loadState.value = SuccessState
            return
        }
        viewModel.loadState.value = EmptyState
        val startedAt = System.currentTimeMillis()
        val seasonInfo = toCardModel(source, criteria)
        val saveResult = viewModel.seasonRepository.saveSeasonInfo(seasonInfo)
        // A failed save publishes IdleState immediately and skips the minimum wait.
        if (saveResult.isFailure) {
            viewModel.loadState.value = IdleState
            return
        }
        val dbGroup = saveResult.getOrNull()
        val elapsed = System.currentTimeMillis() - startedAt
        // For example, a 120 ms save waits 380 ms more, and a 600 ms save does not wait.
        if (elapsed < 500L) {
            delay(500L - elapsed)
        }
        // setSeason runs before LoadedState is published, and a null save result gives IdleState
        // without setting a season.
        if (dbGroup != null) {
            val latestSeason = EpisodeIndexHelper.seasonInfo(dbGroup)
            viewModel.setSeason(latestSeason)
        }
        viewModel.loadState.value = if (dbGroup != null) LoadedState(dbGroup) else IdleState
    }
}
