package app.data

import android.content.Context
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import java.io.File
import kotlinx.coroutines.flow.StateFlow

/** The episode layout per season of each anime, by anime id; the last catch-up time rides along. */
class SeasonEpisodesStore(context: Context) {
    private val store = JsonFileStore<SeasonEpisodesEntry>(
        file = File(context.filesDir, "season_episodes_v1.json"),
        serializer = SeasonEpisodesEntry.serializer(),
        tag = "SeasonEpisodesStore",
    )

    val entries: StateFlow<Map<String, SeasonEpisodesEntry>> = store.entries

    fun find(animeId: String): SeasonEpisodesEntry? = store.get(animeId)

    /** The entry of [animeId] as the file holds it now. */
    suspend fun loadEntry(animeId: String): SeasonEpisodesEntry? {
        store.load()
        return store.get(animeId)
    }

    /** Saving replaces any earlier entry with the same animeId. */
    suspend fun save(entry: SeasonEpisodesEntry) {
        store.update { entries -> entries + (entry.animeId to entry) }
    }

    /** Records a catch-up attempt at [at]; an anime with no entry gets an empty one. */
    suspend fun markCatchUp(animeId: String, at: Long) {
        store.update { entries ->
            val entry = entries[animeId] ?: SeasonEpisodesEntry(animeId)
            entries + (animeId to entry.copyWithLastCatchUpAt(at))
        }
    }

    suspend fun load() {
        store.load()
    }

    suspend fun flush() {
        store.flush()
    }
}
