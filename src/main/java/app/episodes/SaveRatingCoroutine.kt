/*
 * Saves one episode rating for the view model's show and the given season through its rating
 * repository. If that call throws, it logs a warning instead of rethrowing.
 */
package app.episodes

import android.util.Log
import kotlinx.coroutines.CoroutineScope

class SaveRatingCoroutine(
    val viewModel: SeasonViewModel,
    val seasonNumber: Int,
    val episodeRating: Int,
    val ratingWeight: Float,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            // The single rating is wrapped in a list to match setRatings.
            viewModel.ratingRepository.setRatings(
                viewModel.show.id,
                seasonNumber,
                listOf(episodeRating),
                ratingWeight,
            )
        }.onFailure { error ->
            Log.w("EpisodeMenu", "Saving episode rating failed", error)
        }
    }
}
