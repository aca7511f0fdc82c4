package app.seasons

import android.util.Log
import app.data.LocalDataSource
import app.data.SeasonEpisodesStore
import app.helpers.GapUtils
import app.library.model.AiringProgress
import app.library.model.Anime
import app.library.model.MediaType2
import app.log.MiscUtils
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Repairs a season layout the server has since outgrown.
 *
 * The expected season and episode count, set against the season layout held in the store,
 * give the gap. Two steps, in order, stopping as soon as the gap closes:
 *
 *  1. **Resolve.** Force a fresh resolve of the show's episodes and store the result.
 *  2. **Discover.** Re-ask which seasons the source now holds.
 */
class SeasonCatchUp(
    private val localDataSource: LocalDataSource,
    private val store: SeasonEpisodesStore,
    private val resolver: BackgroundTaskScheduler,
    private val discovery: LibraryRepository2,
) {

    // When each show's last catch-up started; a repeat within the cooldown is skipped.
    private val inFlight = java.util.concurrent.ConcurrentHashMap<String, Long>()

    suspend fun catchUp(
        show: Anime,
        newest: AiringProgress?,
        episodesBySeason: Map<String, Int>,
        cooldownMs: Long,
    ): Boolean {
        if (show.mediaType != MediaType2.ANIME) return false

        val now = System.currentTimeMillis()
        val entry = store.find(show.id)
        val lastAttemptAt = entry?.lastCatchUpAt ?: 0L
        // Zero means never attempted; otherwise a stored attempt inside the cooldown skips the
        // show.
        if (lastAttemptAt > 0 && now - lastAttemptAt < cooldownMs) return false

        // The episode count to expect: the show's own or the known one, whichever is higher.
        val expected = maxOf(show.episodes, episodesBySeason[show.id] ?: 0)
        // No gap against the stored layout means nothing to repair, so no attempt is recorded.
        val before = gapIn(show, newest, expected) ?: return false

        // Records this start and skips if another caller began within the cooldown; the store
        // check above cannot see a run that has not reached markCatchUp.
        if (inFlight.put(show.id, now)?.let { prev -> now - prev < cooldownMs } == true) return false
        // Marked before the work so a failed or slow resolve still counts toward the cooldown.
        store.markCatchUp(show.id, now)

        Log.i("SeasonCatchUp", "\"${show.title}\": season layout is behind — $before")

        // 1. Resolve — force a fresh resolve of the show's episodes and store the result.
        val refreshed = runCatching {
            // A failure here is only logged; discovery still runs.
            resolver.resolve(show, true)
        }.onFailure {
            MiscUtils.logWarningMulti("catch-up resolve failed for \"", show.title, "\": ", it.message, tag = "SeasonCatchUp")
        }.getOrNull()
        refreshed?.let { store.save(it) }

        // Did the resolve close the gap?
        if (gapIn(show, newest, expected) == null) {
            Log.i("SeasonCatchUp", "\"${show.title}\": closed by the catalogue")
            return true
        }

        // 2. Discover — re-ask which seasons the source now holds.
        val discovered = runCatching {
            discovery.discover(show.id, true)
        }.onFailure {
            MiscUtils.logWarningMulti("catch-up discovery failed for \"", show.title, "\": ", it.message, tag = "SeasonCatchUp")
        }.getOrNull()

        // Done if the gap is closed now or discovery found new or refreshed seasons.
        val after = gapIn(show, newest, expected)
        Log.i("SeasonCatchUp", "\"${show.title}\": discovery=$discovered closed=${after == null}")
        // Discovery reporting new or refreshed seasons counts as success even while the stored
        // layout still shows a gap.
        return after == null || discovered is UpdatedSeasons || discovered is RefreshedSeasons
    }

    fun loadEpisodeCounts(): MutableMap<String, Int> {
        // Either source may fail or be empty and is then treated as having no counts.
        val fromAired = runCatching { localDataSource.getAnimeUpdates() }.getOrNull().orEmpty()
            .associate { it.animeId to it.episodes }
        val fromCache = runCatching { localDataSource.getCachedEpisodeCounts() }.getOrNull().orEmpty()
        // Union of both sources' ids, each taking the higher count; e.g. 12 aired and 13 cached
        // gives 13.
        return (fromAired.keys + fromCache.keys).associateWithTo(mutableMapOf()) { id ->
            max(fromAired[id] ?: 0, fromCache[id] ?: 0)
        }
    }

    /** The gap between the stored season layout and what is expected, or null when there is none. */
    private fun gapIn(show: Anime, newest: AiringProgress?, expectedEpisodes: Int): Gap? {
        // Read fresh from the store each time so it reflects what the resolve just saved.
        val cached = store.find(show.id)?.seasons.orEmpty()
        return GapUtils.findGap(cached, newest?.seasonNumber, newest?.airedEpisodes, expectedEpisodes)
    }

    // Saves the given entries to the store on the IO dispatcher.
    suspend fun runOnIo(entries: ArrayList<SeasonEpisodesEntry>) {
        withContext(Dispatchers.IO) {
            entries.forEach { store.save(it) }
        }
    }

    private companion object
}
