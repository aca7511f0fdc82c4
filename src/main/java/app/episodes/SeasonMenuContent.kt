package app.episodes

import android.view.View
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.myapplication.domain.seasons.SeasonInfo
import java.util.LinkedHashMap

fun LazyListScope.seasonMenuContent(
    seasons: List<SeasonInfo>,
    title: String,
    isCompact: Boolean,
    viewModel: SeasonViewModel,
    uiState: State<EpisodeMenuUiState>,
    headerState: MutableState<Boolean>,
    expansionStates: LinkedHashMap<Int, SeasonExpansionState>,
    seriesId: String,
    downloadsEnabled: Boolean,
    view: View,
    onEpisodeClick: (EpisodeMenuState) -> Unit,
) {
    item(key = "season_menu_header") {
        SeasonMenuHeader(title, seasons, isCompact, viewModel, uiState, headerState)
    }

    // Each season emits a header, its episode rows and a gap, all keyed by season number so items
    // keep identity when seasons expand or collapse.
    for (info in seasons) {
        val isExpanded = uiState.value.expandedSeasons.contains(info.seasonNumber)
        // A negative episode count is treated as zero rows.
        val episodeCount = if (info.episodes < 0) 0 else info.episodes
        item(key = "season_head_${info.seasonNumber}") {
            SeasonHeaderRow(info, isExpanded, seriesId, isCompact, downloadsEnabled, viewModel, view, uiState, onEpisodeClick)
        }
        // Episode rows stay composed while the season is expanded or still animating.
        if (isExpanded || expansionStates.getValue(info.seasonNumber).isVisible.value) {
            items(
                count = episodeCount,
                key = { index -> "episode_${info.seasonNumber}_$index" },
            ) { index ->
                SeasonEpisodeRow(
                    info,
                    index,
                    episodeCount,
                    downloadsEnabled,
                    expansionStates,
                    seriesId,
                    isCompact,
                    viewModel,
                    view,
                    onEpisodeClick,
                    uiState,
                )
            }
        }
        item(key = "season_gap_${info.seasonNumber}") {
            SeasonGap()
        }
    }

    item(key = "find_more_seasons") {
        FindMoreSeasonsButton(isCompact, viewModel, uiState)
    }
}
