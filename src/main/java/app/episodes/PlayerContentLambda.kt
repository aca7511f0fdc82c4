package app.episodes

import android.view.View
import androidx.compose.runtime.Composable
import app.geometry.Bounds
import app.text.ThemeMode
import app.ui.setSystemBarsTheme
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
    private val state: EpisodeState,
    private val title: String,
    private val source: EpisodeSource,
    private val progress: EpisodePlaybackProgress,
    private val showProgress: Boolean,
    private val showSource: Boolean,
    private val actions: EpisodeMenuActions,
    private val season: SeasonInfo,
) : (Bounds) -> Unit {

    override fun invoke(bounds: Bounds) {
        // Runs before the menu opens, so the system bars use the light theme while it shows.
        setSystemBarsTheme(view, ThemeMode.Light)
        // The menu state takes a non-null fraction, so missing progress counts as zero; the header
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
        // Play and mark-watched callbacks capture this season and episode, so the menu acts on the
        // item it was opened from.
        val menu = EpisodeMenuState(
            bounds,
            fraction,
            content,
            { actions.onPlay(season, episode) },
            { actions.onMarkWatched(season, episode) },
        )
        onShowMenu(menu)
    }
}
