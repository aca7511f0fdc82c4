/*
 * Builds movie and series recommendation candidates from TMDB, turning seed titles into a flat
 * list of PoolEntry values tagged with seed data, signal kind and rank. fetchItems runs one task
 * per seed that has a TMDB id. Each task reads that seed's recommendations and, when too few come
 * back, tops them up with similar titles. The source is reported unavailable only when every
 * seed's recommendations request failed. fetchFallback and fetchExtra each make a single request,
 * to the weekly trending list and to genre discovery respectively, and neither attaches seed data.
 */
package app.recommend

import app.anilist.ErrorResult
import app.anilist.Language
import app.errors.SourceUnavailableException
import app.helpers.GapUtils
import app.tmdb.GenreIds
import app.tmdb.TmdbRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

class TmdbRecommendationSource(
    private val tmdbApi: TmdbRepository,
) : RecommendationSource {

  override val id = "tmdb"

  private val supportedKinds: Set<ContentType> = setOf(ContentType.MOVIE, ContentType.SERIES)

  override fun supportedKinds(): Set<ContentType> = supportedKinds

  override fun accepts(flags: RecommendationFlags): Boolean =
      flags.tmdbRec && tmdbApi.apiKey.isNotBlank()

  override suspend fun fetchItems(
      type: ContentType,
      seeds: List<RecSeed>,
      language: Language,
  ): List<PoolEntry> {
    val isTv = type == ContentType.SERIES
    val seedsWithTmdb = seeds.filter { it.tmdbId != null }
    if (seedsWithTmdb.isEmpty()) return emptyList()

    // Each permit is held across both sequential requests of a seed, so at most four seeds are
    // being fetched at once.
    val semaphore = Semaphore(4)
    val batches =
        supervisorScope {
          seedsWithTmdb
              .map { seed ->
                async {
                  semaphore.withPermit {
                    loadRecommendationsAndSimilar(
                        isTv = isTv,
                        type = type,
                        seed = seed,
                        language = language,
                    )
                  }
                }
              }
              .awaitAll()
        }

    // Only failed recommendations requests set endpointFailed, so errors from the similar endpoint
    // never trigger this. With three seeds where two fail, the third seed's entries are still
    // returned.
    if (batches.isNotEmpty() && batches.all { it.endpointFailed }) {
      throw SourceUnavailableException("Recommendation source unavailable: $id")
    }

    return batches.flatMap { it.entries }
  }

  override suspend fun fetchFallback(
      type: ContentType,
      language: Language,
  ): List<PoolEntry> {
    val isTv = type == ContentType.SERIES
    val result =
        tmdbApi.searchTitles(
            isTv = isTv,
            language = language,
            page = 1,
            pathSegments = arrayOf("trending", if (isTv) "tv" else "movie", "week"),
            queryParameters = emptyMap(),
        )
    // Trending entries have no seed fields and are ranked by list position, with at most 24 kept.
    return GapUtils.extractItems(result)
        .take(FETCH_MAX)
        .mapIndexed { index, item ->
          PoolEntry(
              result = item,
              contentType = type,
              signal = RecommendationKind.TRENDING,
              rank = index,
          )
        }
  }

  private suspend fun loadRecommendationsAndSimilar(
      isTv: Boolean,
      type: ContentType,
      seed: RecSeed,
      language: Language,
  ): EntryBatch {
    // Seeds are already filtered to those with an id, so this empty, non-failed batch is only a
    // guard.
    val seedId = seed.tmdbId ?: return EntryBatch(emptyList(), endpointFailed = false)

    val recommendationsResult =
        tmdbApi.searchTitles(
            isTv = isTv,
            language = language,
            page = 1,
            pathSegments = arrayOf(if (isTv) "tv" else "movie", seedId.toString(), "recommendations"),
            queryParameters = emptyMap(),
        )
    if (recommendationsResult is ErrorResult) {
      return EntryBatch(emptyList(), endpointFailed = true)
    }
    // At most twelve recommendations are kept per seed.
    val recommendationsItems = GapUtils.extractItems(recommendationsResult).take(FETCH_CAP)

    val entries: MutableList<PoolEntry> =
        recommendationsItems
            .mapIndexed { index, recommendation ->
              PoolEntry(
                  result = recommendation,
                  seedTitle = seed.title,
                  seedRating = seed.rating,
                  contentType = type,
                  seedKey = seed.key,
                  signal = RecommendationKind.RECOMMENDATION,
                  rank = index,
              )
            }
            .toMutableList()

    // If ten recommendations are kept, the similar request is skipped; if five are kept, it is
    // made.
    if (recommendationsItems.size >= RECOMMENDATIONS_MIN_FOR_FALLBACK) {
      return EntryBatch(entries, endpointFailed = false)
    }

    // Too few recommendations: top up with similar titles not already recommended.
    val similarResult =
        tmdbApi.searchTitles(
            isTv = isTv,
            language = language,
            page = 1,
            pathSegments = arrayOf(if (isTv) "tv" else "movie", seedId.toString(), "similar"),
            queryParameters = emptyMap(),
        )
    val similarItems = GapUtils.extractItems(similarResult)

    // Items with a null externalId are left out of this set, so a similar item without an id is
    // never treated as a duplicate.
    val recommendedIds = recommendationsItems.mapNotNull { it.externalId }.toSet()
    // This fills the slots left under twelve. With 5 recommendations, at most 7 unique similar
    // titles are added.
    val uniqueSimilar =
        similarItems.filter { item -> item.externalId !in recommendedIds }
            .take(FETCH_CAP - recommendationsItems.size)

    // Similar entries start again at rank 0, so a rank is only comparable with others of the same
    // signal kind.
    uniqueSimilar.forEachIndexed { index, item ->
      entries.add(
          PoolEntry(
              result = item,
              seedTitle = seed.title,
              seedRating = seed.rating,
              contentType = type,
              seedKey = seed.key,
              signal = RecommendationKind.SIMILAR,
              rank = index,
          )
      )
    }
    return EntryBatch(entries, endpointFailed = false)
  }

  override suspend fun fetchExtra(
      type: ContentType,
      genres: ArrayList<String>,
      language: Language,
  ): List<PoolEntry> {
    val isTv = type == ContentType.SERIES
    // Each genre name maps to the first id whose alias list matches it case-insensitively. Unknown
    // names are dropped, and at most three distinct ids are kept.
    val genreIds =
        genres
            .mapNotNull { genreName ->
              val genreMap = if (isTv) GenreIds.tvGenres else GenreIds.movieGenres
              genreMap.entries
                  .firstOrNull { (_, candidates) ->
                    candidates.any { it.equals(genreName, ignoreCase = true) }
                  }
                  ?.key
            }
            .distinct()
            .take(3)

    if (genreIds.isEmpty()) return emptyList()

    // The pipe-joined ids ask discover for titles in any of the genres, sorted by highest average
    // vote and limited to titles with at least 300 votes.
    val result =
        tmdbApi.searchTitles(
            isTv = isTv,
            language = language,
            page = 1,
            pathSegments = arrayOf("discover", if (isTv) "tv" else "movie"),
            queryParameters =
                mapOf(
                    "with_genres" to genreIds.joinToString("|"),
                    "sort_by" to "vote_average.desc",
                    "vote_count.gte" to "300",
                ),
        )

    return GapUtils.extractItems(result)
        .take(FETCH_MAX)
        .mapIndexed { index, item ->
          PoolEntry(
              result = item,
              contentType = type,
              signal = RecommendationKind.DISCOVER,
              rank = index,
          )
        }
  }

  companion object {
    /**
     * FETCH_CAP bounds the entries per seed. FETCH_MAX bounds the trending and discover lists.
     * RECOMMENDATIONS_MIN_FOR_FALLBACK is the recommendation count below which similar titles are
     * fetched.
     */
    private const val FETCH_CAP = 12
    private const val FETCH_MAX = 24
    private const val RECOMMENDATIONS_MIN_FOR_FALLBACK = 8
  }
}
