/*
 * Sets a single rating on several episodes of one season, stamps each changed episode with the
 * given timestamp, and writes the ratings back only if at least one episode changed.
 */
package app.playback.sync

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import com.example.myapplication.media.progress.EpisodeRating
import com.example.myapplication.media.progress.PlaybackEpisodeKey

class SetEpisodeRatingsLambda(
    private val ratingsByKey: EpisodeRatingRepository,
    private val key: Preferences.Key<String>,
    private val episodeNumbers: Collection<Number>,
    private val seasonNumber: Int,
    private val rating: Int,
    private val timestamp: Long,
    private val animeId: String
) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        val existing = ratingsByKey.decodeRatings(prefs[key])
        val updated = LinkedHashMap<PlaybackEpisodeKey, EpisodeRating>(existing)
        var changed = false
        for (episodeNumber in episodeNumbers) {
            // Episode numbers are truncated to Int, so 3.7 becomes episode 3, and two numbers that
            // truncate to the same value hit one key.
            val last = episodeNumber.toInt()
            val episodeKey = PlaybackEpisodeKey(seasonNumber, last)
            val current = updated[episodeKey]
            val matches = current != null && current.stored == rating
            // Skips an episode when it already holds this rating, or when the rating is 0 and it
            // has no entry; a 0 rating on an existing entry is stored as EpisodeRating(0,
            // timestamp), not removed.
            val removeMatches = rating == 0 && updated[episodeKey] == null
            if (matches || removeMatches) continue
            updated[episodeKey] = EpisodeRating(rating, timestamp)
            changed = true
        }
        // When every episode was skipped, the preferences and tracking are left as they were.
        if (!changed) return
        prefs[key] = ratingsByKey.serializeRatings(updated)
        TitleTrackingStore.enableTrackingIfUnrated(prefs, animeId, updated.values)
    }
}
