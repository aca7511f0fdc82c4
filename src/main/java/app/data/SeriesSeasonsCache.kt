/*
 * Stores season episode entries keyed by anime id string in a JSON file through JsonFileStore. The
 * current entries are exposed as a StateFlow, and every change goes through the store's update
 * function.
 */
package app.data

import android.content.Context
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import java.io.File
import kotlinx.coroutines.flow.StateFlow

class SeriesSeasonsCache(context: Context) {
    private val store = JsonFileStore<SeasonEpisodesEntry>(
        file = File(context.filesDir, "series_seasons_cache_v1.json"),
        serializer = SeasonEpisodesEntry.serializer(),
        tag = "SeriesSeasonsStore",
    )

    val entriesFlow: StateFlow<Map<String, SeasonEpisodesEntry>> = store.entries

    suspend fun flush() {
        store.flush()
    }

    /** Reads the cache file into [entriesFlow] (once; later calls keep what is loaded). */
    suspend fun load() = store.load()

    fun getSeasons(animeId: String): SeasonEpisodesEntry? = store.get(animeId)

    suspend fun saveSeason(entry: SeasonEpisodesEntry) {
        // Saving an entry whose animeId is already present replaces the earlier entry.
        store.update { entries -> entries + (entry.animeId to entry) }
    }

    suspend fun removeSeasons(animeIds: Set<String>) {
        // Ids that are not in the map are ignored by minus, and an empty set leaves the entries
        // unchanged.
        store.update { entries ->
            entries.minus(animeIds)
        }
    }

    private companion object
}
