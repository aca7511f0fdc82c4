package app.episodes

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Rect

/**
 * The episode menu opened over an episode at [bounds]: its watched [progress], the header it shows, and play and
 * mark-watched for that episode.
 */
class EpisodeMenuState(
    val bounds: Rect,
    val progress: Float,
    val header: @Composable () -> Unit,
    val onPlay: () -> Unit,
    val onMarkWatched: () -> Unit,
)
