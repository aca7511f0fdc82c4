package app.releases

import app.library.model.AiringProgress
import app.library.model.Anime
import app.seasons.effectiveSeasonInfo
import java.time.Instant
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Semaphore
import app.details.EnrichmentSource
import app.anilist.Language
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.data.LocalDataSource
import app.data.ReleaseObservationStore
import app.data.SeasonEpisodesStore
import app.data.SeriesSeasonsCache

// The parameter names are those the Koin definition (SingletonDefinitions) passes by name.
class ReleaseRepository(
    dataSource: LocalDataSource,
    enrichmentSource: EnrichmentSource,
    seasonStore: SeasonEpisodesStore,
    seriesSeasonsCache: SeriesSeasonsCache,
    releaseObservationStore: ReleaseObservationStore,
) {
    val localDataSource = dataSource
    val enrichment = enrichmentSource
    val animeSeasons = seasonStore
    val seriesSeasons = seriesSeasonsCache
    val observations = releaseObservationStore
    /**
     * No fallback entries are supplied by default.
     */
    val fallbackProvider: () -> List<Anime> = { emptyList() }
    /**
     * Held as a function so age checks read one time source.
     */
    val clock: () -> Long = { System.currentTimeMillis() }
    val mutex = Mutex()
    var cache: CachedReleases? = null

    /** Bumped by [refresh]: the calendar loads its releases again when it changes. */
    val refreshes = MutableStateFlow(0)

    @Volatile
    var knownWindows: Map<*, *> = emptyMap<Any?, Any?>()

    /** Returns the releases for [language], reusing the cached list while it is younger than ten minutes. */
    suspend fun loadReleases(language: Language): List<*> {
        // The lock makes concurrent callers wait for one load instead of each fetching the same
        // data.
        mutex.withLock {
            val cached = cache?.takeIf {
                // Identity comparison on language; a cache for another language is never reused.
                // Example: loaded at 1,000,000 ms, it is still served at 1,599,999 ms.
                it.language === language && clock() - it.loadedAtMillis < CACHE_TTL_MILLIS
            }
            if (cached != null) {
                return cached.releases
            }
            // Loading runs on the IO dispatcher while the lock is held; if it throws, the previous
            // cache stays as it was.
            val releases = withContext(Dispatchers.IO) { fetchReleases(language) }
            cache = CachedReleases(language, clock(), releases)
            return releases
        }
    }

    /** Drops the cached releases, so that the calendar's next load fetches them again. */
    fun refresh() {
        cache = null
        refreshes.value++
    }

    /**
     * Every library title's calendar entries around today (CalendarReleaseLoader: sightings of the
     * last 45 days, forecasts up to 120 days on), loaded side by side with at most four schedule
     * lookups at once; season progress comes from both season
     * caches (the series cache wins on a shared id), past sightings from the observation store.
     */
    private suspend fun fetchReleases(language: Language): List<*> = coroutineScope {
        val zone = enrichment.zoneProvider()
        val startDate = Instant.ofEpochMilli(clock()).atZone(zone).toLocalDate()
        animeSeasons.load()
        val progress = (animeSeasons.entries.value + seriesSeasons.entriesFlow.value).mapNotNull { (id, entry) ->
            val info = entry.effectiveSeasonInfo() ?: return@mapNotNull null
            id to AiringProgress(id, info.seasonNumber, info.episodes, info.totalEpisodes, entry.resolvedAt)
        }.toMap()
        val observed = observations.loadObservations()
        val limit = Semaphore(4)
        localDataSource.getAllAnime().map { anime ->
            async { CalendarReleaseLoader(this@ReleaseRepository, anime, limit, progress, observed, startDate, zone, language).load() }
        }.awaitAll().flatten()
    }

    private companion object {
        /**
         * Ten minutes in milliseconds.
         */
        const val CACHE_TTL_MILLIS = 600_000L
    }
}
