package app.episodes

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Rect
import app.haptics.HapticFeedback
import app.text.ThemeMode
import com.example.myapplication.domain.seasons.SeasonInfo
import com.example.myapplication.media.progress.EpisodePlaybackProgress

/**
 * Opens the episode menu anchored at the given bounds.
 */
class PlayerContentLambda(
    private val view: View,
    private val onShowMenu: (EpisodeMenuState) -> Unit,
    private val progressFraction: Float?,
    private val isSelected: Boolean,
    private val episode: Int,
    private val state: EpisodeVisual?,
    private val title: String,
    private val source: EpisodeSource,
    private val progress: EpisodePlaybackProgress?,
    private val showProgress: Boolean,
    private val showSource: Boolean,
    private val actions: SeasonViewModel,
    private val season: SeasonInfo,
) : (Rect) -> Unit {

    override fun invoke(bounds: Rect) {
        // A light tap before the menu opens.
        HapticFeedback.perform(view, ThemeMode.Light)
        // The menu state takes a non-null rating, so a missing one counts as zero; the header
        // still receives the nullable value.
        val fraction = progressFraction ?: 0f
        val content: @Composable () -> Unit = {
            EpisodeMenuHeader(
                isSelected,
                episode,
                state,
                title,
                source,
                progress,
                showProgress,
                progressFraction,
                showSource,
            )
        }
        // Play, mark-watched and rate callbacks capture this season and episode, so the menu acts on
        // the item it was opened from.
        val menu = EpisodeMenuState(
            bounds,
            fraction,
            content,
            { actions.playEpisode(season, episode) },
            { watched -> SeasonCallback(actions, season, episode, 1)(watched) },
            { rating -> SeasonCallback(actions, season, episode, 0)(rating) },
        )
        onShowMenu(menu)
    }
}
