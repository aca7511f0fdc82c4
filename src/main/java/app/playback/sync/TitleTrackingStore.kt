/*
 * Helpers for per-title tracking settings and rating averages kept as JSON strings in DataStore
 * preferences. Keys are derived by hashing the anime id. Unreadable or missing settings fall back
 * to defaults. Writes go into a MutablePreferences supplied by the caller, so they land within the
 * caller's own edit.
 */
package app.playback.sync

import com.example.myapplication.media.progress.EpisodeRating
import com.example.myapplication.media.progress.TitleTrackingPreferences
import app.anilist.JsonConfig
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import java.security.MessageDigest

object TitleTrackingStore {
    /**
     * Non-positive ratings are ignored, and null is returned when none remain. Each stored value
     * is divided by 10 and capped at 10: stored 85 and 120 give 8.5 and 10, so the average is
     * 9.25.
     */
    fun averageRating(ratings: Collection<EpisodeRating>): Float? {
        val ratedItems = ratings.filter { it.stored > 0 }
        return ratedItems
            .takeIf(List<EpisodeRating>::isNotEmpty)
            ?.map { rating ->
                minOf(rating.stored.takeIf { it > 0 }?.div(10f) ?: 0f, 10f).toDouble()
            }
            ?.average()
            ?.toFloat()
    }

    fun parsePreferences(raw: String?): TitleTrackingPreferences {
        // A missing key and a JSON decode failure both yield a default TitleTrackingPreferences.
        return raw?.let { runCatching { JsonConfig.strictJson.decodeFromString<TitleTrackingPreferences>(it) }.getOrNull() }
            ?: TitleTrackingPreferences()
    }

    /**
     * Builds "title_tracking_" followed by 64 lowercase hex digits of the SHA-256 of the id's
     * UTF-8 bytes, so the same id always maps to the same key.
     */
    fun preferencesKey(animeId: String): Preferences.Key<String> = stringPreferencesKey(
        "title_tracking_" + MessageDigest.getInstance("SHA-256").digest(animeId.toByteArray()).joinToString("") { "%02x".format(it) },
    )

    fun savePreferences(
        prefs: MutablePreferences,
        animeId: String,
        preferences: TitleTrackingPreferences,
    ) {
        prefs[preferencesKey(animeId)] = JsonConfig.strictJson.encodeToString(TitleTrackingPreferences.serializer(), preferences)
    }

    fun enableTrackingIfUnrated(
        prefs: MutablePreferences,
        animeId: String,
        ratings: Collection<EpisodeRating>,
    ) {
        // Only when no rating is positive and tracking is enabled is it stored as disabled and
        // dismissed; otherwise prefs are untouched.
        if (ratings.none { it.stored > 0 }) {
            val current = parsePreferences(prefs[preferencesKey(animeId)])
            if (current.enabled) {
                savePreferences(prefs, animeId, current.copy(enabled = false, dismissed = true))
            }
        }
    }
}
