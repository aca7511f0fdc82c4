/*
 * Renders one episode row by reading the current EpisodeMenuUiState and handing
 * EpisodeItemRenderer what it derives for this episode key: its visual, a season cover title that
 * falls back to fallbackTitle, its action, playback, availability, stored rating and whether it is
 * streaming. Reading stateHolder.value during composition makes the row recompose when that state
 * changes. The callbacks are remembered, so they keep their identity across recompositions until
 * one of their keys changes.
 */
package app.episodes

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.example.myapplication.domain.seasons.SeasonInfo

@Composable
fun EpisodeItemContent(
    episodeKey: EpisodeKey,
    seasonInfo: SeasonInfo,
    fallbackTitle: String,
    index: Int,
    showBadge: Boolean,
    watched: Boolean,
    viewModel: SeasonViewModel,
    anchorView: View,
    onClick: (EpisodeMenuState) -> Unit,
    stateHolder: State<EpisodeMenuUiState>,
) {
    val state = stateHolder.value

    val background = state.visuals[episodeKey.episode]
    val header = state.seasonCovers[seasonInfo.seasonNumber] ?: fallbackTitle
    // An episode with no entry in actions is shown as DownloadIdle.
    val rating = state.actions[episodeKey] ?: DownloadIdle
    // A playback entry marked unwatched is dropped, so the renderer gets null.
    val playback = state.playback[episodeKey]?.takeUnless { it.unwatched }
    val list = state.isEpisodeAvailable(episodeKey, seasonInfo.isSpecial)
    val rating2 = state.ratings[episodeKey]
    // True only for the episode that is currently streaming.
    val overview = state.streaming == episodeKey
    val hold = remember(viewModel, seasonInfo, index) {
        SeasonAction(viewModel, seasonInfo, index, 0)
    }
    val loop = remember(viewModel, seasonInfo, index) {
        SeasonAction(viewModel, seasonInfo, index, 1)
    }
    val onTap = remember(anchorView, onClick, rating2, watched, index, background, header, rating, playback, list, showBadge, viewModel, seasonInfo) {
        // Stored ratings are scaled down tenfold: 85 reaches the lambda as 8.5, and a missing
        // rating stays null.
        PlayerContentLambda(anchorView, onClick, rating2?.let { it / 10f }, watched, index, background, header, rating, playback, list, showBadge, viewModel, seasonInfo)
    }

    EpisodeItemRenderer(
        index = index,
        item = background,
        headerTitle = header,
        rating = rating,
        playback = playback,
        isAvailable = list,
        isLooping = overview,
        storedRating = rating2,
        isWatched = watched,
        episodeLabel = showBadge,
        onToggleCover = hold,
        onToggleWatched = loop,
        onClick = onTap,
    )
}
