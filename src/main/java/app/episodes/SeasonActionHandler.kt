/*
 * Handles a season-level input: kind 0 applies one Float rating to every episode of the season,
 * any other kind marks the season watched or unwatched from a Boolean.
 */
package app.episodes

import androidx.lifecycle.viewModelScope
import com.example.myapplication.domain.seasons.SeasonInfo
import kotlinx.coroutines.launch

private class SeasonActionHandler(
    private val viewModel: SeasonViewModel,
    private val season: SeasonInfo,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val rating = value as Float
                // A season of 12 rates episodes 1 to 12; a negative count is clamped to 0, leaving
                // an empty range.
                val episodes = (1..season.episodes.coerceAtLeast(0)).toList()
                viewModel.viewModelScope.launch {
                    viewModel.rateEpisodes(season, episodes.associateWith { rating })
                }
            }
            else -> viewModel.markSeasonWatched(season, null, value as Boolean)
        }
    }
}
