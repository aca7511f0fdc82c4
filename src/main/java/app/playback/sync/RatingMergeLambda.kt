/*
 * Merges incoming per-episode ratings into stored preferences, keeping whichever rating has the
 * newer updatedAt and counting every accepted candidate in the shared changeCount. For each title,
 * the stored ratings are decoded and merged, then written back only when something changed.
 */
package app.playback.sync

import androidx.datastore.preferences.core.MutablePreferences
import com.example.myapplication.media.progress.EpisodeRating
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import kotlin.jvm.internal.Ref

class RatingMergeLambda(
    private val data: Map<String, Map<PlaybackEpisodeKey, EpisodeRating>>,
    private val ratingsByKey: EpisodeRatingRepository,
    private val changeCount: Ref.IntRef
) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        for ((animeId, ratings) in data) {
            val key = ratingsByKey.ratingKeyFor(animeId)
            val current = ratingsByKey.decodeRatings(prefs[key]).toMutableMap()
            var updated = false
            for ((sk, candidate) in ratings) {
                val existing = current[sk]
                // A candidate replaces a stored rating only when it is strictly newer, e.g. stored
                // at 100 and candidate at 100 keeps the stored one.
                if (existing == null || existing.updatedAt < candidate.updatedAt) {
                    current[sk] = candidate
                    changeCount.element ++
                    updated = true
                }
            }
            // Titles where no candidate was taken are left untouched; after a write, tracking is
            // considered using the merged values.
            if (updated) {
                prefs[key] = ratingsByKey.serializeRatings(LinkedHashMap(current))
                TitleTrackingStore.enableTrackingIfUnrated(prefs, animeId, current.values)
            }
        }
    }
}
