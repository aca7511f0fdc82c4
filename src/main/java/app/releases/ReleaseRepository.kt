package app.releases

import app.extension.ActionCoroutine
import app.library.model.Anime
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

class ReleaseRepository(
    val localDataSource: LocalDataSource,
    val enrichment: EnrichmentSource,
    val animeSeasons: SeasonEpisodesStore,
    val seriesSeasons: SeriesSeasonsCache,
    val observations: ReleaseObservationStore,
) {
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
            val releases = withContext(Dispatchers.IO, ActionCoroutine(this, language, 4)) as List<*>
            cache = CachedReleases(language, clock(), releases)
            return releases
        }
    }

    private companion object {
        /**
         * Ten minutes in milliseconds.
         */
        const val CACHE_TTL_MILLIS = 600_000L
    }
}
