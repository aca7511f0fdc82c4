/*
 * Runs one of two steps chosen by stage; any other value does nothing. Stage 0 loads season
 * actions on the IO dispatcher and merges them into the view model's UI state. Stage 1 settles the
 * season list. When that list has changed, it refreshes playback, restarts a stage 0 load and
 * starts rating jobs for new seasons.
 */
package app.episodes

import androidx.lifecycle.viewModelScope
import com.example.myapplication.domain.seasons.SeasonInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SeasonLoader(
    private val stage: Int,
    private val viewModel: SeasonViewModel,
    private val seasons: List<SeasonInfo>,
    private val totalEpisodes: Int,
) {
    suspend fun run() {
        when (stage) {
            0 -> {
                // Loads the season entries off the main thread, then fills in
                // actions that are still missing or unrated.
                val entries = withContext(Dispatchers.IO) {
                    EpisodeActionCoroutine(
                        seasons = seasons,
                        viewModel = viewModel,
                        variant = 10,
                    ).run()
                }
                // An empty result returns early and leaves the UI state untouched.
                if (entries.isEmpty()) {
                    return
                }
                // The update block can run again if the state changes at the same moment, so the
                // merge is always done against the latest actions.
                viewModel._uiState.update { state ->
                    val merged = state.actions.toMutableMap()
                    for ((key, action) in entries) {
                        val existing = merged[key]
                        // Only missing or NoRating entries are replaced: with state {a: X} and
                        // entries {a: Y, b: Z}, the result is {a: X, b: Z}.
                        if (existing == null || existing == NoRating) {
                            merged[key] = action
                        }
                    }
                    state.copy(actions = merged)
                }
            }
            1 -> {
                // Falls back to a single local season when none are given.
                // When the seasons change, the entry load is restarted and a
                // job is started for every season not seen before.
                val resolvedSeasons = if (seasons.isEmpty()) {
                    // Clamps the episode count to at least 1, so 0 or -3 becomes 1 and 12 stays
                    // 12.
                    val safeEpisodes = if (totalEpisodes < 1) 1 else totalEpisodes
                    listOf(
                        SeasonInfo(
                            seasonNumber = 1,
                            episodes = safeEpisodes,
                            totalEpisodes = null,
                            ongoing = false,
                            anilistId = viewModel.anime.anilistId,
                            malId = viewModel.anime.malId,
                            kind = "local",
                            title = viewModel.anime.title,
                        ),
                    )
                } else {
                    seasons
                }
                // The lists are compared by equality, so an equal list skips the playback refresh,
                // the reload and the rating jobs.
                if (resolvedSeasons != viewModel.currentSeasons) {
                    viewModel.currentSeasons = resolvedSeasons
                    viewModel._uiState.update { s ->
                        s.copy(playback = viewModel.playbackFor(s.selectedSeason))
                    }
                    val current = viewModel.currentSeasons
                    // Cancels the earlier load for the old seasons before the new job replaces it.
                    viewModel.loadJob?.cancel()
                    viewModel.loadJob = viewModel.viewModelScope.launch {
                        SeasonLoader(0, viewModel, current, 0).run()
                    }
                    for (s in resolvedSeasons) {
                        // When add returns false, the season number was recorded in an earlier
                        // call, so no second ratings job is started.
                        if (!viewModel.launchedSeasons.add(s.seasonNumber)) continue
                        viewModel.viewModelScope.launch { SeasonRatingsCoroutine(viewModel, s, variant = 7).run() }
                    }
                }
            }
        }
    }
}
