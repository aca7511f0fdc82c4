/*
 * Handles a bounds callback for an episode item. It plays light haptic feedback and averages the
 * stored ratings of this season from the current menu state. It then hands onBoundsChanged a
 * DragBounds with the received bounds, that average, sheet content built from the captured episode
 * fields, and two ClickActions.
 */
package app.episodes

import android.view.View
import androidx.compose.runtime.State
import app.geometry.Cache
import app.haptics.HapticFeedback
import app.text.ThemeMode
import com.example.myapplication.domain.seasons.SeasonInfo

class SeasonEpisodeBoundsLambda(
    val view: View,
    val onBoundsChanged: (DragBounds) -> Unit,
    val stateHolder: State<EpisodeMenuUiState>,
    val seasonInfo: SeasonInfo,
    val highlighted: Boolean,
    val title: String,
    val subtitle: String,
    val rating: EpisodeRating2,
    val watched: Boolean,
    val actions: SeasonViewModel,
) : (Cache) -> Unit {

    override fun invoke(bounds: Cache) {
        HapticFeedback.perform(view, ThemeMode.Light)

        val ratings = stateHolder.value.ratings
        // Only ratings keyed to this season count: stored ratings 6 and 8 for season 2 give 7.0.
        val seasonRatings = ratings.filterKeys { it.season == seasonInfo.seasonNumber }.values
        // A season with no ratings yields 0f, because averaging an empty collection gives NaN.
        val seasonRatingAverage = if (seasonRatings.isEmpty()) {
            0f
        } else {
            seasonRatings.average().toFloat()
        }

        // Action 0 becomes onToggleCover and 1 becomes onToggleWatched, the same numbering
        // EpisodeItemContent gives SeasonAction.
        onBoundsChanged(
            DragBounds(
                rect = bounds,
                initialSeasonRating = seasonRatingAverage,
                content = y1.n(
                    SeasonSheetContent(
                        covered = highlighted,
                        seasonInfo = seasonInfo,
                        episodeTitle = title,
                        episodeOverview = subtitle,
                        status = rating,
                        watched = watched,
                    ),
                    true,
                    822841251,
                ),
                onToggleCover = ClickAction(
                    viewModel = actions,
                    seasonInfo = seasonInfo,
                    action = 0,
                ),
                onToggleWatched = ClickAction(
                    viewModel = actions,
                    seasonInfo = seasonInfo,
                    action = 1,
                ),
            ),
        )
    }
}
