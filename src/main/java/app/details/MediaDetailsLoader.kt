/*
 * Gathers enrichment data for one title by starting lookups in the caller's coroutine scope and
 * merging their results into one TitleEnrichment. A first wave of async calls (TMDB details,
 * AniList title, media info, airing and schedule) runs in parallel. The TMDB result then supplies
 * the IMDb and other IDs that the second wave (OMDB, TVMaze and fanart) needs. Logo and backdrop
 * prefer TMDB images and fall back to fanart, and release candidates from several sources are
 * reduced to one next release. A map records which source supplied each chosen piece, and an
 * AtomicBoolean shared with the lookups collects rate-limit signals.
 */
package app.details

import java.time.Instant
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

import app.anilist.Language

import app.library.model.Anime
import app.library.model.MediaType2

import app.media2.MediaKind
import app.media2.MetadataSource

/**
 * All inputs are fixed at construction and every piece of per-call state lives inside invoke, so
 * the loader keeps nothing between calls.
 */
internal class MediaDetailsLoader(
    private val locale: Language,
    private val request: Anime,
    private val serviceRegistry: EnrichmentSource,
    private val settings: AiringSeasonRef,
    private val glyphCache: Boolean,
) {
    /**
     * Each async here is a child of the given scope, so an exception thrown by a lookup is
     * rethrown at its await.
     */
    suspend operator fun invoke(scope: CoroutineScope): TitleEnrichment {
        // Any locale other than RU falls back to "en" when images are picked.
        val contentLanguage = if (locale == Language.RU) "ru" else "en"
        val isAnime = request.mediaType == MediaType2.ANIME
        // ANIME maps to null, so the TMDB and fanart fetches get no media kind for plain anime.
        val tmdbKind = when (request.mediaType) {
            MediaType2.MOVIE -> MediaKind.MOVIE
            MediaType2.TV_SERIES, MediaType2.ANIME_SERIES -> MediaKind.TV
            MediaType2.ANIME -> null
        }

        // ── Phase 1: initial calls ──────────────────────────────────────────
        val tmdbDeferred = scope.async { serviceRegistry.fetchTmdbDetails(tmdbKind, request, locale, glyphCache) }

        // Raised through the callback by the lookups below; returned with the result.
        val rateLimited = AtomicBoolean(false)
        // Several lookups may call this lambda concurrently, which is why the flag is atomic
        // rather than a plain var.
        val onRateLimited = { rateLimited.set(true) }

        val anilistTitleDeferred = scope.async { serviceRegistry.fetchAniListTitle(isAnime, request, onRateLimited) }
        val mediaDeferred = scope.async { serviceRegistry.fetchMediaInfo(isAnime, request, onRateLimited) }
        // Airing receives the title Deferred itself, not its value, so it can wait on the AniList
        // title while still starting at once.
        val airingDeferred = scope.async {
            serviceRegistry.fetchAniListAiring(isAnime, settings, request, anilistTitleDeferred, onRateLimited)
        }
        val scheduleDeferred = scope.async { serviceRegistry.fetchSchedule(request, locale, settings, glyphCache) }

        // These three are awaited before phase 2 because its IDs come from tmdbDetails, while
        // airing and schedule keep running.
        val tmdbDetails = tmdbDeferred.await()
        val anilistTitle = anilistTitleDeferred.await()
        val mediaInfo = mediaDeferred.await()

        // ── Phase 2: deferred calls (need IDs from phase 1) ────────────────
        val effectiveImdbId = request.imdbId ?: tmdbDetails?.imdbId
        val animeiId = tmdbDetails?.animeIdxId
        // The clock is read once, so every release calculation below compares against the same
        // instant.
        val currentTs = serviceRegistry.clock()
        val now = Instant.ofEpochMilli(currentTs)

        val omdbDeferred = scope.async { serviceRegistry.fetchOmdbRatings(request, effectiveImdbId) }
        val tvmazeDeferred = scope.async {
            serviceRegistry.fetchTvMazeShow(request, effectiveImdbId, animeiId, glyphCache)
        }

        // ── Logo and backdrop: TMDB first, then fanart ─────────────────────
        val sourceStatus = mutableMapOf<String, Any>()

        val logo = TitleMatcher.pickByRatingAndLanguage(contentLanguage, tmdbDetails?.logos.orEmpty())
        // Fanart is started before the logo check, so the backdrop fallback can reuse it; awaiting
        // a finished Deferred twice returns the same value without fetching again.
        val fanartImageDeff = scope.async {
            serviceRegistry.fetchFanartImages(logo, tmdbKind, request, animeiId)
        }
        // With no usable TMDB logo, fanart logos are tried; if both lists yield nothing, fanart
        // stays null and no "logo" entry is written.
        val fanart = if (logo == null) {
            TitleMatcher.pickByRatingAndLanguage(contentLanguage, fanartImageDeff.await()?.logos.orEmpty()
            )
        } else {
            logo
        }
        if (fanart != null) {
                sourceStatus["logo"] = fanart.source
            }

        var backdropUrl = TitleMatcher.pickBackdrop(contentLanguage, tmdbDetails?.backdrops.orEmpty()
        )
        // The same TMDB-then-fanart fallback applies to the backdrop.
        if (backdropUrl == null) {
            backdropUrl = TitleMatcher.pickBackdrop(contentLanguage, fanartImageDeff.await()?.backdrops.orEmpty()
            )
        }
        if (backdropUrl != null) {
            sourceStatus["backdrop"] = backdropUrl.source
        }

        // ── Trailer ─────────────────────────────────────────────────────────
        val trailer = serviceRegistry.findTrailer(request, locale, anilistTitle, mediaInfo, tmdbDetails, contentLanguage)
        if (trailer != null) {
            sourceStatus["trailer"] = trailer.source
        }

        // ── Ratings (OMDB) ──────────────────────────────────────────────────
        val omdbRatings = omdbDeferred.await()
        if (omdbRatings != null) {
            sourceStatus["ratings"] = MetadataSource.OMDB
        }

        // ── Raw candidates ──────────────────────────────────────────────────
        val schedule = scheduleDeferred.await()
        val scheduleCandidate = if (schedule != null) {
            // The current day is taken in the registry's zone, the same zone passed to the
            // schedule calculation.
            val today = now.atZone(serviceRegistry.zoneProvider()).toLocalDate()
            ReleaseCalculator.sourceSchedule(schedule, today, serviceRegistry.zoneProvider())
        } else {
            null
        }

        // listOfNotNull drops every source that produced nothing and keeps the rest in the listed
        // order; a TVMaze episode counts only when it has an airstamp or an airdate.
        val candidates = listOfNotNull(
            // 1. Separate release lookup, only when the schedule has no next release
            if (scheduleCandidate?.next != null) null else serviceRegistry.findReleaseSchedule(request, locale, now),

            // 2. Schedule
            scheduleCandidate,

            // 3. TVMaze
            tvmazeDeferred.await()?.let { show ->
                TrackSchedule(
                    language = ReleaseCalculator.parseLanguage(show.releaseSeason) ?: OriginalTitleMode.ORIGINAL,
                    previous = show.previous?.let { ep -> if (ep.airstamp != null || ep.airdate != null) ReleasePoint(ep.airstamp, ep.airdate) else null },
                    next = show.next?.let { ep -> if (ep.airstamp != null || ep.airdate != null) ReleasePoint(ep.airstamp, ep.airdate) else null },
                    lastEpisode = show.next?.number,
                    releaseYear = show.status.equals("Ended", ignoreCase = true),
                    source = MetadataSource.TVMAZE,
                )
            },

            // 4. AniList airing
            airingDeferred.await()?.let { ReleaseCalculator.fromAnilist(it, now) },

            // 5. TMDb
            tmdbDetails?.let { ReleaseCalculator.fromTmdb(it) },
        )

        // The single next release is chosen from the surviving candidates relative to now.
        val next = ReleaseCalculator.nextRelease(locale, candidates, now, serviceRegistry.zoneProvider())
        // Diagnostics below are computed but their results are discarded.
        if (next == null && candidates.isNotEmpty()) {
            candidates.joinToString { "${it.source}" }
        }

        if (isAnime && candidates.none { it.source == MetadataSource.ANILIST }
        ) {

            settings.toString()
        }

        if (next != null) {
           sourceStatus["nextRelease"] = next.source
       }

       if (sourceStatus.isNotEmpty()) {
           sourceStatus.entries.joinToString { "${it.key}=${it.value}" }
       }

        // Fandub falls back to an empty list when media info is missing.
        return TitleEnrichment(
            logoUrl = fanart,
            backdropUrl = backdropUrl,
            trailerUrl = trailer,
            malId = omdbRatings,
            nextRelease = next,
            fandub = mediaInfo?.fandubbers.orEmpty(),
            sourceStatus = sourceStatus,
            ratingsAvailable = rateLimited.get(),
        )
    }
}
