package app.episodes

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Rect

/**
 * The episode menu opened over an episode at [bounds]: the episode's [rating] (0..10, which "Rate" starts from), the
 * header it shows, play, the watched marks ("Watched", "Not watched") and the rating's store.
 */
class EpisodeMenuState(
    val bounds: Rect,
    val rating: Float,
    val header: @Composable () -> Unit,
    val onPlay: () -> Unit,
    val onMarkWatched: (Boolean) -> Unit,
    val onRate: (Float) -> Unit,
)
