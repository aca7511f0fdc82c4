/*
 * Persists per-anime episode playback progress in a Preferences DataStore, storing one JSON
 * snapshot string per anime under a key built from a SHA-256 hex digest of the anime id. Every
 * read through progressFlow and every write through editProgress first runs a one-time migration
 * that copies progress and quality entries from an optional legacy store. Writes hold
 * progressMutex, decode the current snapshot, change it, and re-encode it only when something
 * changed. updateEpisodes and recordWatchProgress then publish one CacheEntry per changed episode
 * on EventBus.
 */
package app.playback.sync

import app.anilist.JsonConfig
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.example.myapplication.media.progress.EpisodePlaybackProgress
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import com.example.myapplication.media.progress.PlaybackProgressEntry
import com.example.myapplication.media.progress.PlaybackProgressSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import streak.CacheEntry
import app.streak.EventBus

/**
 * When legacyStore is null there is nothing to migrate, so migrated starts out true.
 */
class EpisodeProgressStore(
    private val store: DataStore<Preferences>,
    private val legacyStore: DataStore<Preferences>? = null,
) {
    private val json = JsonConfig.strictJson
    /**
     * Serializes the decode, modify and encode cycle of every progress write made through this
     * instance.
     */
    private val progressMutex = Mutex()
    /**
     * Makes concurrent first callers wait, so only one of them copies the legacy entries.
     */
    private val migrationMutex = Mutex()

    /**
     * Volatile so the unlocked fast-path check sees a flag that another thread set while holding
     * migrationMutex.
     */
    @Volatile
    private var migrated: Boolean = legacyStore == null

    // Runs the one-time migration before the store's data is emitted.
    private val progressFlow: Flow<Preferences> = flow {
        migrateIfNeeded()
        emitAll(store.data)
    }

    fun observeProgress(
        animeIds: List<String>,
    ): Flow<Map<String, Map<PlaybackEpisodeKey, EpisodePlaybackProgress>>> {
        // Keys are hashed once per call rather than on every emission.
        val keys = animeIds.associateWith { progressKey(it) }
        return progressFlow
            .map { prefs ->
                keys.entries
                    .mapNotNull { (animeId, key) ->
                        val map = decodeSnapshot(prefs[key])
                        // An anime whose snapshot is missing, blank or unparsable is left out of
                        // the map instead of being mapped to an empty map.
                        if (map.isEmpty()) null else animeId to map
                    }
                    .toMap()
            }
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)
    }

    suspend fun resetEpisodes(
        animeId: String,
        keys: ArrayList<PlaybackEpisodeKey>,
    ) {
        if (keys.isEmpty()) return
        val prefKey = progressKey(animeId)
        val now = System.currentTimeMillis()
        progressMutex.withLock {
            editProgress { prefs ->
                val current = LinkedHashMap(decodeSnapshot(prefs[prefKey]))
                var changed = false
                for (key in keys) {
                    // Episodes with no stored entry are skipped, never created; a position already
                    // at zero is skipped so its timestamp is not bumped.
                    val existing = current[key] ?: continue
                    if (existing.positionMs == 0L) continue
                    current[key] = EpisodePlaybackProgress(
                        positionMs = 0L,
                        durationMs = existing.durationMs,
                        updatedAtEpochMs = now,
                        rewatchCount = existing.rewatchCount,
                    )
                    changed = true
                }
                // Unlike updateEpisodes, a reset publishes no events.
                if (changed) prefs[prefKey] = encodeSnapshot(current)
            }
        }
    }

    suspend fun updateEpisodes(
        animeId: String,
        keys: ArrayList<PlaybackEpisodeKey>,
    ) {
        if (keys.isEmpty()) return
        val prefKey = progressKey(animeId)
        val now = System.currentTimeMillis()
        val changedKeys = ArrayList<PlaybackEpisodeKey>()
        progressMutex.withLock {
            editProgress { prefs ->
                val current = LinkedHashMap(decodeSnapshot(prefs[prefKey]))
                for (key in keys) {
                    val existing = current[key] ?: continue
                    // Marks an episode finished by moving its position to its duration, for
                    // example 30000 of 1440000 becomes 1440000 of 1440000; entries already at or
                    // past the duration are left alone.
                    if (existing.positionMs >= existing.durationMs) continue
                    current[key] = EpisodePlaybackProgress(
                        positionMs = existing.durationMs,
                        durationMs = existing.durationMs,
                        updatedAtEpochMs = now,
                        rewatchCount = existing.rewatchCount,
                    )
                    changedKeys.add(key)
                }
                if (changedKeys.isNotEmpty()) prefs[prefKey] = encodeSnapshot(current)
            }
        }
        // Runs after the lock is released and the edit has committed; the list is empty when
        // nothing changed.
        publishChanges(animeId, changedKeys)
    }

    suspend fun updateEntries(
        entries: LinkedHashMap<String, Map<PlaybackEpisodeKey, EpisodePlaybackProgress>>,
    ): Int {
        if (entries.isEmpty()) return 0
        var changedCount = 0
        progressMutex.withLock {
            editProgress { prefs ->
                entries.forEach { (animeId, incoming) ->
                    val prefKey = progressKey(animeId)
                    val snapshot = LinkedHashMap(decodeSnapshot(prefs[prefKey]))
                    var changed = false
                    // Episodes missing from the stored snapshot are always added, and an equal
                    // timestamp keeps the stored value.
                    incoming.forEach { (episodeKey, nextValue) ->
                        val currentValue = snapshot[episodeKey]
                        // Keeps the stored value when it is at least as recent.
                        if (currentValue != null && currentValue.updatedAtEpochMs >= nextValue.updatedAtEpochMs) {
                            return@forEach
                        }
                        snapshot[episodeKey] = nextValue
                        // Counts changed episodes across all anime, not changed anime.
                        changedCount += 1
                        changed = true
                    }
                    if (changed) prefs[prefKey] = encodeSnapshot(snapshot)
                }
            }
        }
        return changedCount
    }

    suspend fun recordWatchProgress(
        animeId: String,
        season: Int,
        episode: Int,
        positionMs: Long,
        durationMs: Long,
    ) {
        val totalDurationMs = durationMs
        // A zero or negative duration drops the call, which also keeps coerceIn from receiving an
        // empty range.
        if (totalDurationMs <= 0L) return
        // Season or episode numbers below 1 become 1, so season 0 episode 3 is stored as (1, 3).
        val episodeKey = PlaybackEpisodeKey(season.coerceAtLeast(1), episode.coerceAtLeast(1))
        val progressValue = EpisodePlaybackProgress(
            positionMs = positionMs.coerceIn(0L, totalDurationMs),
            durationMs = totalDurationMs,
            updatedAtEpochMs = System.currentTimeMillis(),
        )
        val prefKey = progressKey(animeId)
        var changed = false
        progressMutex.withLock {
            editProgress { prefs ->
                val current = LinkedHashMap(decodeSnapshot(prefs[prefKey]))
                // The rewatch count is carried over from the stored entry, and a new entry starts
                // at 0.
                val nextValue = progressValue.copy(rewatchCount = current[episodeKey]?.rewatchCount ?: 0)
                // The comparison includes updatedAtEpochMs, which is read fresh on each call. The
                // flag is set inside the transform and read after withLock returns.
                changed = current[episodeKey] != nextValue
                if (!changed) return@editProgress
                current[episodeKey] = nextValue
                prefs[prefKey] = encodeSnapshot(current)
            }
        }
        if (changed) {
            publishChanges(animeId, listOf(episodeKey))
        }
    }

    suspend fun loadSnapshot(
        animeIds: List<String>,
    ): Map<String, Map<PlaybackEpisodeKey, EpisodePlaybackProgress>> {
        if (animeIds.isEmpty()) return emptyMap()
        // Reads through progressFlow so that the migration finishes before the first value is
        // taken.
        val prefs = progressFlow.first()
        return buildMap {
            for (animeId in animeIds) {
                val map = decodeSnapshot(prefs[progressKey(animeId)])
                if (map.isNotEmpty()) put(animeId, map)
            }
        }
    }

    // ── helpers ────────────────────────────────────────────────────────────────────

    private suspend fun editProgress(transform: suspend (MutablePreferences) -> Unit) {
        // Copying legacy entries before any write means a later copy cannot overwrite this edit.
        migrateIfNeeded()
        store.edit(transform)
    }

    // Moves episode progress and quality entries from the legacy store once.
    private suspend fun migrateIfNeeded() {
        // The fast path skips the mutex once this instance has finished migrating.
        if (migrated) return
        migrationMutex.withLock {
            if (migrated) return
            val legacy = legacyStore ?: return
            // MIGRATED_KEY is persisted in the main store, so the copy is not repeated after a
            // restart; the volatile flag lasts only for this instance.
            if (store.data.first()[MIGRATED_KEY] != true) {
                // Only keys with these two prefixes move; every other legacy preference stays
                // where it is.
                val legacyEntries = legacy.data.first().asMap().filterKeys { key ->
                    key.name.startsWith("episode_progress_") || key.name.startsWith("episode_quality_")
                }
                store.edit { prefs ->
                    for ((key, value) in legacyEntries) {
                        // The unchecked cast is needed because asMap values are Any. Each key
                        // keeps its original type, so the stored value type still matches.
                        @Suppress("UNCHECKED_CAST")
                        prefs[key as Preferences.Key<Any>] = value
                    }
                    // The flag is written in the same edit as the copied entries, so the two
                    // commit together.
                    prefs[MIGRATED_KEY] = true
                }
                if (legacyEntries.isNotEmpty()) {
                    // Legacy entries are removed only after the main-store edit has returned.
                    legacy.edit { prefs ->
                        legacyEntries.keys.forEach { prefs.remove(it) }
                    }
                }
            }
            // The flag is set even when MIGRATED_KEY was already true, so later calls skip the
            // DataStore read.
            migrated = true
        }
    }

    private fun publishChanges(
        animeId: String,
        keys: List<PlaybackEpisodeKey>,
    ) {
        for (key in keys) {
            // Publishes one event per episode, carrying the raw anime id rather than its hash.
            EventBus.publish(CacheEntry(animeId, key.season, key.episode))
        }
    }

    internal fun encodeSnapshot(
        progress: Map<PlaybackEpisodeKey, EpisodePlaybackProgress>,
    ): String {
        // Sorting by season and then episode makes the string independent of map order, for
        // example (2,1), (1,10), (1,2) becomes (1,2), (1,10), (2,1).
        val entries = progress.entries
            .sortedWith(
                compareBy<Map.Entry<PlaybackEpisodeKey, EpisodePlaybackProgress>>(
                    { it.key.season },
                    { it.key.episode },
                ),
            )
            .map { PlaybackProgressEntry(it.key, it.value) }
        return json.encodeToString(PlaybackProgressSnapshot.serializer(), PlaybackProgressSnapshot(entries))
    }

    internal fun decodeSnapshot(
        raw: String?,
    ): Map<PlaybackEpisodeKey, EpisodePlaybackProgress> {
        // A null or blank value means no progress has been stored.
        if (raw.isNullOrBlank()) return emptyMap()
        // Malformed JSON yields an empty map instead of throwing. A later write then starts from
        // empty and replaces the stored string.
        return runCatching {
            json.decodeFromString(PlaybackProgressSnapshot.serializer(), raw)
                .entries
                .associate { it.key to it.value }
        }.getOrDefault(emptyMap())
    }

    // The anime id is hashed so that the preference key has a fixed form.
    private fun progressKey(animeId: String): Preferences.Key<String> =
        stringPreferencesKey("episode_progress_" + sha256Hex(animeId))

    private fun sha256Hex(value: String): String {
        // A new MessageDigest is created per call because instances hold state and are not
        // thread-safe.
        val digest = java.security.MessageDigest.getInstance("SHA-256")
        // Produces 64 lowercase hex characters, two per digest byte.
        return digest.digest(value.toByteArray(Charsets.UTF_8)).joinToString("") { byte -> "%02x".format(byte) }
    }

    private companion object {
        val MIGRATED_KEY = booleanPreferencesKey("migrated_from_settings_v1")
    }
}
