/*
 * Builds movie or TV recommendations from Trakt's related titles for up to six seeds. fetchItems
 * resolves each seed to a Trakt id and fetches its related titles, with at most three requests
 * running at a time. buildRecommendationsMap then fetches TMDB details for the twelve titles
 * recommended most often across seeds. Resolved TMDB-to-Trakt ids are cached per instance and
 * reused across calls.
 */
package app.recommend

import app.anilist.AnimeEntry
import app.anilist.ApiResponse
import app.anilist.ErrorResult
import app.anilist.ExternalIds
import app.anilist.Language
import app.errors.SourceUnavailableException
import app.tmdb.TmdbRepository
import app.trakt.TraktService
import app.trakt.TraktTitle
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/** Recommendations from Trakt's related titles for each seed, enriched with TMDB details. */
class TraktRecommendationSource(
    private val trakt: TraktService,
    /** Supplies TMDB details for the recommended titles. */
    private val tmdb: TmdbRepository,
) : RecommendationSource {

    override val id: String
        get() = "trakt"

    override val supportedKinds: Set<ContentType> = setOf(ContentType.MOVIE, ContentType.TV)

    /** Trakt ids resolved from TMDB ids, keyed by "tv:<id>" or "movie:<id>". */
    private val traktIdCache = ConcurrentHashMap<String, String>()

    /**
     * Requires the traktRelated flag plus a non-blank Trakt client id and TMDB key, because both
     * services are called.
     */
    override fun accepts(flags: RecommendationFlags): Boolean =
        flags.traktRelated && trakt.clientId().isNotBlank() && tmdb.apiKey.isNotBlank()

    override suspend fun fetchItems(
        type: ContentType,
        seeds: List<RecSeed>,
        language: Language,
    ): List<Recommendation> {
        // True means TV. It selects the "tv" cache prefix, the TV endpoints and the entry labels.
        val media = type == ContentType.TV
        // A seed needs an IMDb or TMDB id to reach Trakt, and only the first six such seeds are
        // used.
        val usableSeeds = seeds.filter { seed -> seed.imdbId != null || seed.tmdbId != null }.take(6)
        if (usableSeeds.isEmpty()) return emptyList()

        val semaphore = Semaphore(3)
        val seedTitles = supervisorScope {
            usableSeeds.map { seed ->
                async { semaphore.withPermit { fetchSeedTitles(media, seed) } }
            }.awaitAll()
        }
        // Throws only when every seed ended in ErrorResult. Seeds with no id match or no related
        // titles still count as available and contribute nothing.
        if (seedTitles.isEmpty() || seedTitles.all { it.unavailable }) {
            throw SourceUnavailableException("Recommendation source unavailable: $id")
        }

        val details = buildRecommendationsMap(media, seedTitles)
        val recommendations = ArrayList<Recommendation>()
        for (seedTitle in seedTitles) {
            recommendations.addAll(
                seedTitle.titles.take(12).mapIndexed { rank, title ->
                    val detail = title.tmdbId?.let { details[it] }
                    val entry = AnimeEntry(
                        title.title,
                        null,
                        detail?.posterPath,
                        !media,
                        "",
                        if (media) "TV" else "Movie",
                        detail?.genres ?: emptyList(),
                        detail?.voteCount,
                        "Trakt",
                        if (media) "SERIES" else "MOVIE",
                        title.traktId?.toString(),
                        year = title.year,
                        originalTitle = title.title,
                        externalIds = ExternalIds(tmdbId = title.tmdbId, imdbId = title.imdbId),
                    )
                    // rank is the 0-based position in Trakt's list for that seed. A title related
                    // to two seeds therefore yields two Recommendations.
                    Recommendation(
                        entry,
                        seedTitle.seed.title,
                        seedTitle.seed.weight,
                        type,
                        seedTitle.seed.id,
                        MatchReason.RECOMMENDATION,
                        rank,
                    )
                },
            )
        }
        return recommendations
    }

    private suspend fun fetchSeedTitles(media: Boolean, seed: RecSeed): SeedTitles {
        // An IMDb id goes to Trakt as it is. Otherwise the TMDB id is looked up, and only
        // successful lookups are cached, so errors and misses are retried on the next call.
        val traktId = seed.imdbId ?: run {
            val tmdbId = seed.tmdbId ?: return SeedTitles(seed, emptyList(), false)
            val cacheKey = (if (media) "tv" else "movie") + ":" + tmdbId
            traktIdCache[cacheKey] ?: when (val lookup = trakt.lookupByTmdbId(media, tmdbId)) {
                is ApiResponse -> lookup.data.traktId?.toString()?.also { traktIdCache[cacheKey] = it }
                is ErrorResult -> return SeedTitles(seed, emptyList(), true)
                else -> null
            }
        } ?: return SeedTitles(seed, emptyList(), false)

        // Asks Trakt for 12 related titles; only ErrorResult marks the seed unavailable.
        return when (val related = trakt.fetchRelated(12, traktId, media)) {
            is ApiResponse -> SeedTitles(seed, related.data, false)
            is ErrorResult -> SeedTitles(seed, emptyList(), true)
            else -> SeedTitles(seed, emptyList(), false)
        }
    }

    private suspend fun buildRecommendationsMap(
        media: Boolean,
        seedTitles: List<SeedTitles>,
    ): Map<Int, AniListTitle> {
        // Titles are counted by TMDB id across seeds, so an id related to three seeds ranks ahead
        // of one related to a single seed. Null ids are dropped before take(12), which keeps them
        // from using up slots.
        val allTitles = ArrayList<TraktTitle>()
        for (seedTitle in seedTitles) {
            allTitles.addAll(seedTitle.titles)
        }
        // Most frequently recommended titles first.
        val candidateIds = allTitles
            .groupingBy { it.tmdbId }
            .eachCount()
            .entries
            .sortedWith(compareByDescending<Map.Entry<Int?, Int>> { it.value })
            .mapNotNull { it.key }
            .take(12)

        val semaphore = Semaphore(3)
        val fetched = supervisorScope {
            candidateIds.map { id ->
                async { semaphore.withPermit { id to fetchDetails(media, id) } }
            }.awaitAll()
        }
        // Ids whose detail fetch returned null are left out, so their entries get no poster or
        // vote count and empty genres.
        return fetched.mapNotNull { (id, details) -> details?.let { id to it } }.toMap()
    }

    /**
     * Details are always requested in English, whatever the caller's language, and any result
     * other than ApiResponse yields null.
     */
    private suspend fun fetchDetails(media: Boolean, tmdbId: Int): AniListTitle? {
        if (media) {
            val details = (tmdb.fetchTvDetails(tmdbId, Language.EN) as? ApiResponse)?.data ?: return null
            return AniListTitle(details.voteCount, details.posterPath, details.genres)
        }
        val details = (tmdb.fetchMovieDetails(tmdbId, Language.EN) as? ApiResponse)?.data ?: return null
        return AniListTitle(details.voteCount, details.posterPath, details.genres)
    }

    companion object
}
