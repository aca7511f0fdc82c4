package app.details

import java.time.Instant
import java.time.ZoneId

import app.anilist.ApiResponse
import app.anilist.Language

import app.library.model.Anime

import app.media2.AniLibriaScheduleItem
import app.media2.CurrentTimeMillis
import app.media2.MediaKind
import app.media2.OmdbRatings
import app.media2.OmdbSource
import app.media2.ScheduleRepository
import app.media2.TmdbEnrichment
import app.media2.TmdbProvider

/**
 * The sources the details screen is enriched from (TMDB, OMDb, the AniLibria schedule), each
 * lookup answering null when its source has nothing or fails, so one missing source never stops
 * the others.
 */
class EnrichmentSource internal constructor(
    private val tmdb: TmdbProvider,
    private val omdb: OmdbSource,
    private val schedule: ScheduleRepository,
) {
    /** One time source for every "now" of a load. */
    val clock: () -> Long = CurrentTimeMillis

    /** The zone dates of the schedule are read in. */
    val zoneProvider: () -> ZoneId = ZoneIdSupplier.systemZone

    /** TMDB bundle of [request]; null for a kind TMDB does not have (plain anime) or no TMDB id. */
    suspend fun fetchTmdbDetails(kind: MediaKind?, request: Anime, locale: Language, forceRefresh: Boolean): TmdbEnrichment? {
        val tmdbKind = kind ?: return null
        val tmdbId = request.tmdbId ?: return null
        return fetchTmdb(tmdbKind, tmdbId, locale, forceRefresh)
    }

    suspend fun fetchTmdb(kind: MediaKind, tmdbId: Int, language: Language, forceRefresh: Boolean): TmdbEnrichment? =
        (tmdb.fetchDetails(kind, tmdbId, language, forceRefresh) as? ApiResponse<TmdbEnrichment>)?.data

    /** OMDb ratings by the IMDb id (the entry's own, or the one TMDB gave); none without an id. */
    suspend fun fetchOmdbRatings(request: Anime, imdbId: String?): OmdbRatings? {
        val id = imdbId?.takeIf { it.isNotBlank() } ?: return null
        return (omdb.fetchRatings(id) as? ApiResponse<OmdbRatings>)?.data
    }

    /**
     * The AniLibria weekly schedule entry of [request], found by MAL id (the airing season's
     * first, as Shikimori shares MAL ids) or by its Shikimori id.
     */
    suspend fun fetchSchedule(
        request: Anime,
        locale: Language,
        settings: AiringSeasonRef?,
        forceRefresh: Boolean,
    ): AniLibriaScheduleItem? {
        val malId = settings?.malId ?: request.malId
        val shikimoriId = request.shikimoriId
        if (malId == null && shikimoriId == null) return null
        val items = (schedule.fetchSchedule(forceRefresh) as? ApiResponse<List<AniLibriaScheduleItem>>)?.data
            ?: return null
        return items.firstOrNull { item ->
            (malId != null && (item.malId == malId || item.shikimoriId == malId)) ||
                (shikimoriId != null && item.shikimoriId == shikimoriId)
        }
    }

    /**
     * The next release of [request] that the AniLibria schedule forecasts (its weekday after the last
     * release), read for [locale]; null when the schedule has no entry or no forecast for it.
     */
    suspend fun fetchNextRelease(request: Anime, locale: Language, settings: AiringSeasonRef?): NextRelease? {
        val item = fetchSchedule(request, locale, settings, false) ?: return null
        val zone = zoneProvider()
        val now = Instant.ofEpochMilli(clock())
        val track = ReleaseCalculator.fromSourceSchedule(item, now.atZone(zone).toLocalDate(), zone)
        return ReleaseCalculator.nextRelease(locale, listOfNotNull(track), now, zone)
    }
}
