/*
 * Untyped callback that passes a UI value to SeasonViewModel: kind 0 treats it as a Float rating
 * saved in a viewModelScope coroutine, and any other kind treats it as a Boolean watched flag.
 */
package app.episodes

import androidx.lifecycle.viewModelScope
import com.example.myapplication.domain.seasons.SeasonInfo
import kotlinx.coroutines.launch

class SeasonCallback(
    private val viewModel: SeasonViewModel,
    private val seasonInfo: SeasonInfo,
    private val episodeNumber: Int,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // A value of another type throws ClassCastException.
                val rating = value as Float
                viewModel.viewModelScope.launch {
                    viewModel.saveEpisodeRating(
                        seasonNumber = seasonInfo.seasonNumber,
                        episodeNumber = episodeNumber,
                        rating = rating,
                    )
                }
            }
            else -> {
                val watched = value as Boolean
                // This is called directly, not launched.
                viewModel.updateWatchedState(seasonInfo, episodeNumber, watched)
            }
        }
    }
}
