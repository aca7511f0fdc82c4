package app.recommend

import app.anilist.AniListApi
import app.anilist.ApiSearchResult
import app.anilist.Language
import kotlinx.coroutines.supervisorScope

/**
 * Represents a source for anime graph data in the recommendation system.
 */
internal class AnimeGraphSource(private val apiService: AniListApi) : RecommendationSource {
    override val id = "anime-graph"
    override fun supportedKinds() = setOf(ContentType.ANIME)

    /**
     * Accepts every flag combination; this source is never filtered out by flags.
     */
    override fun accepts(flags: RecommendationFlags): Boolean = true

    /**
     * Fetches anime-related items from various sources based on the provided seeds and language.
     *
     * @param kind The content type being requested (e.g., ANIME)
     * @param seeds List of seed items used for generating recommendations
     * @param lang Language used for locale-specific data fetching
     * @return A list of collected items from various sources
     */
    override suspend fun fetchItems(
      kind: ContentType,
      seeds: List<RecSeed>,
      lang: Language,
    ): List<PoolEntry> {
        // With no seeds there is nothing to expand from; callers wanting content should use
        // fetchFallback instead.
        if (seeds.isEmpty()) return emptyList()

        // Seeds with neither an AniList nor a Shikimori id fall back to their MAL id, at most three of them
        val jikanSeeds = seeds.filter { it.anilistId == null && it.shikimoriId == null && it.malId != null }.take(
            3,
        )

        val anilistSeeds: List<RecSeed>
        val shikimoriSeeds: List<RecSeed>

        // For Russian every seed with a Shikimori id goes to Shikimori even when it also has an
        // AniList id, so such seeds are queried twice.
        if (lang == Language.RU) {
            // For RUSSIAN language - use every Shikimori and every AniList seed
            shikimoriSeeds = seeds.filter { it.shikimoriId != null }
            anilistSeeds = seeds.filter { it.anilistId != null }
        } else {
            // For all other languages - AniList first, Shikimori only as a limited fallback
            anilistSeeds = seeds.filter { it.anilistId != null }
            // Outside Russian, only seeds lacking an AniList id reach Shikimori, so no seed is
            // queried on both services, and at most three are used.
            shikimoriSeeds = seeds.filter { it.anilistId == null && it.shikimoriId != null }
                .take(3)
        }

        // Shikimori, Jikan and AniList seed lists are fetched together; supervisorScope keeps one
        // child's failure from cancelling its siblings.
        return supervisorScope { RecommendationBatchFetch(shikimoriSeeds, jikanSeeds, ArrayList(anilistSeeds), this@AnimeGraphSource, lang).invoke(this) }
    }

    /**
     * Ignores kind and lang and returns up to 24 trending items; a failed request yields an empty
     * list rather than an error. Rank is the position in that list, starting at 0.
     */
    override suspend fun fetchFallback(
      kind: ContentType,
      lang: Language,
    ): List<PoolEntry> =
        apiService.fetchTrending(24)
      .getOrElse { emptyList() }
      .mapIndexed { i, item -> PoolEntry(item, ContentType.ANIME, RecommendationKind.TRENDING, i) }

    /** AniList's recommendations for each seed's AniList id; a seed whose request fails adds nothing. */
    suspend fun fetchFromIds(seeds: List<RecSeed>): List<PoolEntry> = seeds.flatMap { seed ->
        apiService.fetchRecommendations(seed.anilistId!!).getOrElse { emptyList() }.mapIndexed { i, item -> createPoolEntry(item, seed, i) }
    }

    /** Shikimori's similar titles for the seed's Shikimori id. */
    suspend fun fetchSimilar(seed: RecSeed, lang: Language): List<PoolEntry> =
        apiService.fetchSimilar(seed.shikimoriId!!, lang).getOrThrow().mapIndexed { i, item -> createPoolEntry(item, seed, i) }

    /** MyAnimeList's (Jikan) recommendations for the seed's MAL id. */
    suspend fun fetchRelated(seed: RecSeed): List<PoolEntry> =
        apiService.fetchRelated(seed.malId!!).getOrThrow().mapIndexed { i, item -> createPoolEntry(item, seed, i) }

    companion object {
        /**
         * Creates a PoolEntry object from the given parameters.
         *
         * @param e The search result entry containing details like title, score, and links.
         * @param seed The seed item used for generating recommendations.
         * @param idx The index of the entry within the list.
         * @return A fully populated PoolEntry instance.
         */
        internal fun createPoolEntry(
          e: ApiSearchResult,
          seed: RecSeed,
          idx: Int,
        ) = PoolEntry(
            e,
            seed.title,
            seed.rating,
            ContentType.ANIME,
            seed.key,
            RecommendationKind.RECOMMENDATION,
            idx,
        )
    }
}
