/*
 * Stores per-episode ratings for each title in a preferences DataStore, as one JSON string per
 * title. Writers decode the title's current string, then merge or overwrite entries, then
 * re-encode it sorted, all inside a mutex-held edit. Readers decode either a live flow for one
 * title or a single read of many titles. Missing, blank or unparsable text is always read as
 * having no ratings.
 */
package app.playback.sync

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.anilist.JsonConfig
import com.example.myapplication.media.progress.EpisodeRating
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import com.example.myapplication.media.progress.RatingEntry
import com.example.myapplication.media.progress.RatingSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import java.security.MessageDigest
import kotlin.math.roundToInt

class EpisodeRatingRepository(
    private val store: DataStore<Preferences>
) {

    private val json: Json = JsonConfig.strictJson
    /**
     * Held around every edit in saveRatings and setRatings, so this instance's read-modify-write
     * steps run one at a time.
     */
    private val mutex = Mutex()

    // Each title's ratings are stored under a key built from the SHA-256 hash of its id.
    internal fun ratingKeyFor(animeId: String) =
        stringPreferencesKey("episode_rating_" + MessageDigest.getInstance("SHA-256").digest(animeId.toByteArray()).joinToString("") { "%02x".format(it) })
    /**
     * A null, blank or undecodable string gives an empty map instead of throwing; if a key repeats
     * in the snapshot, the last entry wins.
     */
    internal fun decodeRatings(s: String?): Map<PlaybackEpisodeKey, EpisodeRating> {
        if (s.isNullOrBlank()) return emptyMap()
        return runCatching {
            val snapshot = json.decodeFromString(RatingSnapshot.serializer(), s)
            snapshot.entries.associate { it.key to it.value }
        }.getOrDefault(emptyMap())
    }

    /**
     * Sorting by season, then episode, makes the same ratings encode to the same text whatever the
     * map's insertion order.
     */
    internal fun serializeRatings(map: LinkedHashMap<PlaybackEpisodeKey, EpisodeRating>): String {
        val entries = map.entries.sortedWith(
            compareBy(
                { it.key.season },
                { it.key.episode }
            )
        ).map { (key, rating) -> RatingEntry(key, rating) }
        val snapshot = RatingSnapshot(entries)
        return json.encodeToString(RatingSnapshot.serializer(), snapshot)
    }

    /**
     * Merges ratings for several titles in one edit and returns how many episode ratings were
     * written. For example, with a stored updatedAt of 200, an incoming 150 is skipped, while 200
     * or 300 replaces it and counts. Each title's key is re-encoded even when nothing changed.
     */
    suspend fun saveRatings(
        ratingsByAnime: LinkedHashMap<String, Map<PlaybackEpisodeKey, EpisodeRating>>
    ): Int {
        // Empty input returns 0 without opening an edit.
        if (ratingsByAnime.isEmpty()) return 0
        var savedCount = 0
        mutex.withLock {
            store.edit { preferences ->
                ratingsByAnime.forEach { (animeId, ratings) ->
                    val key = ratingKeyFor(animeId)
                    val current = LinkedHashMap(decodeRatings(preferences[key]))
                    ratings.forEach { (episodeKey, rating) ->
                        val existing = current[episodeKey]
                        // Incoming wins ties on updatedAt, so resending the same ratings still
                        // counts them as saved.
                        if (existing == null || existing.updatedAt <= rating.updatedAt) {
                            current[episodeKey] = rating
                            savedCount++
                        }
                    }
                    preferences[key] = serializeRatings(current)
                }
            }
        }
        return savedCount
    }

    /**
     * Gives every listed episode of one season the same quantized rating and timestamp, and
     * overwrites earlier ratings without comparing times.
     */
    suspend fun setRatings(
        animeId: String,
        seasonNumber: Int,
        episodeNumbers: Collection<Int>,
        rating: Float
    ) {
        if (episodeNumbers.isEmpty()) return
        // Clamped to 0..10 and rounded to one decimal, e.g. 7.46 becomes 75, stored in tenths.
        val quantized = (rating.coerceIn(0f, 10f) * 10).roundToInt()
        val key = ratingKeyFor(animeId)
        // Taken once, before locking, so all episodes in the call share one timestamp.
        val now = System.currentTimeMillis()
        mutex.withLock {
            store.edit { preferences ->
                val map = LinkedHashMap(decodeRatings(preferences[key]))
                val ratingValue = EpisodeRating(quantized, now)
                episodeNumbers.forEach { episode ->
                    map[PlaybackEpisodeKey(
                        season = seasonNumber,
                        episode = episode
                    )] = ratingValue
                }
                preferences[key] = serializeRatings(map)
            }
        }
    }

    /** The episode ratings of [animeId], read again whenever the store changes. */
    fun ratingsFor(animeId: String): Flow<Map<PlaybackEpisodeKey, EpisodeRating>> =
        store.data.map { decodeRatings(it[ratingKeyFor(animeId)]) }.distinctUntilChanged()

    /**
     * One read of the store serves every title, so all results come from the same state; titles
     * without ratings are left out of the map.
     */
    suspend fun loadRatings(animeIds: List<String>): Map<String, Map<PlaybackEpisodeKey, EpisodeRating>> {
        if (animeIds.isEmpty()) return emptyMap()
        val preferences = store.data.first()
        return buildMap {
            animeIds.forEach { animeId ->
                val map = decodeRatings(preferences[ratingKeyFor(animeId)])
                if (map.isNotEmpty()) put(animeId, map)
            }
        }
    }
}
