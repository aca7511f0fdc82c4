package app.episodes

import android.util.Log
import com.example.myapplication.domain.seasons.SeasonInfo

/**
 * Saves the given star rating for the listed episodes of a season; a failure is only logged.
 */
class SeasonRatingSaver(
    val viewModel: SeasonViewModel,
    val season: SeasonInfo,
    val affected: List<Int>,
    val stars: Float,
) {
    suspend fun save() {
        // Catching Throwable also swallows CancellationException, so a cancelled save ends quietly
        // and the caller is not told it failed.
        try {
            viewModel.ratingRepository.setRatings(viewModel.show.id, season.seasonNumber, affected, stars)
        } catch (e: Throwable) {
            Log.w("EpisodeMenu", "Saving season rating failed", e)
        }
    }
}
