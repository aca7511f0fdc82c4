/*
 * Turns a playback request into skip segments, asking Anime-Skip first and IntroDB only when
 * Anime-Skip yields nothing usable. Both paths filter the fetched items, map their kinds to
 * chapter ids, clip each end to the local duration and drop empty or negative ranges. They return
 * null rather than an empty selection. getPreviewAndRecapSegments reuses the Anime-Skip path and
 * keeps only recap and preview segments.
 */
package app.skip

import app.anilist.ApiResponse
import com.example.myapplication.localplayer.domain.SkipKind
import app.media2.AnimeSkipClient
import app.media2.IntroDbSegments
import app.util.isDurationMatch
import kotlin.math.abs

/**
 * Shared skip segment fetching logic: Anime-Skip first, IntroDB as fallback.
 */
class SkipSegmentSource(
    private val animeSkip: AnimeSkipClient,
    private val introDb: IntroDbSegments,
) {

    /**
     * Fetch segments from Anime-Skip API.
     */
    suspend fun fetchAnimeSkipSegments(request: SkipSegmentRequest): ExternalSkipSelection? {
        // Anime-Skip lookup needs both the AniList id and an episode number; if either is missing
        // it returns null, so getSegments moves on to IntroDB.
        val anilistId = request.anilistId ?: return null
        val episode = request.episodeNumber ?: return null

        val result = animeSkip.fetchEpisodes(anilistId)
        // Any result that is not an ApiResponse ends the lookup with null.
        val episodes = (result as? ApiResponse)?.data ?: return null

        val androidDurationMs = request.durationMs
        // A non-positive local duration can neither match a reference nor clip ends, so the lookup
        // is rejected even after the fetch.
        if (androidDurationMs <= 0L) return null

        // Match on the episode number, or on the absolute number when no episode number is set
        val candidates = episodes.filter {
            it.episodeNumber == episode || (it.episodeNumber == null && it.absoluteEpisodeNumber == episode)
        }
            .filter { it.referenceDurationMs?.let { reference -> isDurationMatch(androidDurationMs, reference) } ?: false }
        // Among the candidates whose reference passed isDurationMatch, the closest one wins. For
        // example, with a local duration of 1,440,000 and references of 1,430,000 and 1,445,000,
        // the second is picked because its difference is 5,000 against 10,000.
        val selectedEpisode = candidates.minByOrNull {
            abs((it.referenceDurationMs ?: 0L) - androidDurationMs)
        } ?: return null

        val segments = selectedEpisode.segments.mapNotNull { segment ->
            val id = when (segment.kind) {
                SkipKind.ADVANCE_SKIP -> ChapterId.OPENING
                SkipKind.FILLER -> ChapterId.ENDING
                SkipKind.RECAP -> ChapterId.RECAP
                SkipKind.PREVIEW -> ChapterId.PREVIEW
                else -> null
            } ?: return@mapNotNull null
            // Ends past the local duration are clipped, so 1,380,000–1,450,000 on a 1,440,000 file
            // becomes 1,380,000–1,440,000. A segment that starts before zero or at or after its
            // clipped end is dropped.
            val end = if (segment.endMs > androidDurationMs) androidDurationMs else segment.endMs
            if (segment.startMs < 0L || segment.startMs >= end) null else SkipSegment(segment.startMs, end, id)
        }

        if (segments.isEmpty()) return null

        return ExternalSkipSelection(
            referenceDurationMs = selectedEpisode.referenceDurationMs,
            origin = "Anime-Skip",
            segments = segments,
        )
    }

    /**
     * Main entry: try Anime-Skip first, fall back to IntroDB.
     */
    suspend fun getSegments(request: SkipSegmentRequest): ExternalSkipSelection? {
        // Try Anime-Skip first
        val animeSkip = fetchAnimeSkipSegments(request)
        // Only a non-null selection stops the fallback, so IntroDB is queried only when Anime-Skip
        // found nothing.
        if (animeSkip != null) return animeSkip

        // Fall back to IntroDB
        return fetchIntroDbSegments(request)
    }

    /**
     * Fetch segments from IntroDB API.
     */
    private suspend fun fetchIntroDbSegments(request: SkipSegmentRequest): ExternalSkipSelection? {
        val imdbId = request.imdbId ?: return null

        // Movies are queried by IMDb id alone, while episodes also need season and episode
        // numbers.
        val query = if (request.isMovie) {
            "imdb_id=$imdbId&is_movie=true"
        } else {
            val season = request.seasonNumber ?: return null
            val episode = request.episodeNumber ?: return null
            "imdb_id=$imdbId&season=$season&episode=$episode"
        }

        val result = introDb.fetchSegments(query)
        val items = (result as? ApiResponse)?.data ?: return null

        val androidDurationMs = request.durationMs
        if (androidDurationMs <= 0L) return null

        // Items below 0.6 confidence are dropped, with a null confidence counting as 0. Items
        // starting at or past the local end, or ending more than 60,000 ms beyond it, are also
        // dropped. The rest are clipped like Anime-Skip segments.
        val segments = items
            .filter { (it.confidence ?: 0.0) >= 0.6 }
            .filter { it.startMs < androidDurationMs && it.endMs <= androidDurationMs + 60000L }
            .mapNotNull { segment ->
                val id = when (segment.kind) {
                    SkipKind.ADVANCE_SKIP -> ChapterId.OPENING
                    SkipKind.FILLER -> ChapterId.ENDING
                    SkipKind.RECAP -> ChapterId.RECAP
                    SkipKind.PREVIEW -> ChapterId.PREVIEW
                    else -> null
                } ?: return@mapNotNull null
                val end = if (segment.endMs > androidDurationMs) androidDurationMs else segment.endMs
                if (segment.startMs < 0L || segment.startMs >= end) null else SkipSegment(segment.startMs, end, id)
            }

        if (segments.isEmpty()) return null

        // IntroDB supplies no reference duration, so it stays null.
        return ExternalSkipSelection(
            referenceDurationMs = null,
            origin = "IntroDB",
            segments = segments,
        )
    }
    /**
     * Get only recap and preview segments from Anime-Skip.
     */
    suspend fun getPreviewAndRecapSegments(request: SkipSegmentRequest): ExternalSkipSelection? {
        // Only Anime-Skip is consulted here, with no IntroDB fallback.
        val animeSkip = fetchAnimeSkipSegments(request) ?: return null
        val filtered = animeSkip.segments.filter {
            it.kind == ChapterId.RECAP || it.kind == ChapterId.PREVIEW
        }
        if (filtered.isEmpty()) return null
        return ExternalSkipSelection(
            referenceDurationMs = animeSkip.referenceDurationMs,
            origin = animeSkip.origin,
            segments = filtered,
        )
    }
}
