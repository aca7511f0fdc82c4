/*
 * Builds one combined TasteDive similar-titles query from the best-ranked rated seeds, then
 * resolves each returned name against TMDB discover results by normalized title. fetchItems calls
 * findYearMatch for each hit, at most three at a time, and only unambiguous matches become pool
 * entries credited to the first seed.
 */
package app.recommend

import app.anilist.ApiResponse
import app.anilist.ApiSearchResult
import app.anilist.ErrorResult
import app.anilist.Language
import app.media2.TasteDiveSource
import app.media2.TasteDiveType
import app.errors.SourceUnavailableException
import app.ops.TmdbResultMapper
import app.anilist.TitleNormalizer as TextNormalizer
import app.tmdb.TmdbRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.supervisorScope

/**
 * TasteDive similar-titles source. It looks up candidates from TasteDive and
 * re-resolves each to canonical metadata through TMDB so they enter the shared
 * pool in the uniform [PoolEntry] shape.
 */
class TasteDiveRecommender(
    private val tasteDive: TasteDiveSource,
    private val tmdb: TmdbRepository,
) : RecommendationSource {

    private val kinds: Set<ContentType> = setOf(ContentType.MOVIE, ContentType.SERIES)

    override val id: String get() = "tastedive"
    override fun supportedKinds(): Set<ContentType> = kinds

    /**
     * Requires the flag plus non-blank TasteDive and TMDB keys.
     */
    override fun accepts(flags: RecommendationFlags): Boolean =
        flags.tasteDive && tasteDive.apiKey().isNotBlank() && tmdb.apiKey.isNotBlank()

    override suspend fun fetchItems(kind: ContentType, seeds: List<RecSeed>, lang: Language): List<PoolEntry> {
        val isTv = kind == ContentType.SERIES
        // Unrated seeds are dropped; at most six of the rest form the query.
        val top = seeds.filter { it.rating > 0f }
            .sortedWith(RecommendationComparator(5))
            .take(6)
        // Fewer than two yields nothing, without calling TasteDive.
        if (top.size < 2) return emptyList()
        val type = if (isTv) TasteDiveType.SHOW else TasteDiveType.MOVIE
        // For titles A and B the query reads A, a comma, the type's value, a colon, then B.
        val q = top.map { it.title }.filter { it.isNotBlank() }.take(8).joinToString(",${type.value}:")
        val similarResult = tasteDive.fetchSimilar(q, type, type, 15)
        // An error result throws SourceUnavailableException; null or any other result yields no
        // entries.
        val similar = when (similarResult) {
            is ApiResponse -> similarResult.data
            is ErrorResult -> throw SourceUnavailableException("Recommendation source unavailable: $id")
            null -> return emptyList()
            else -> return emptyList()
        }
        // Re-resolve each TasteDive hit to canonical metadata via TMDB, at most three at a time.
        val sem = Semaphore(3)
        val resolved = supervisorScope {
            similar.map { state ->
                async {
                    sem.withPermit {
                        // Blank names resolve to null and are dropped.
                        val title = state.name.takeIf { it.isNotBlank() } ?: return@withPermit null
                        findYearMatch(isTv, title, lang)
                    }
                }
            }.awaitAll()
        }
        val provSeed = top.first()
        // E.g. ratings 8 and 6 give 7.0 on every entry.
        val avgRating = top.map { it.rating }.average().toFloat()
        // Indexes count only resolved hits, keeping TasteDive's order.
        return resolved.filterNotNull().mapIndexed { i, it ->
            PoolEntry(it, provSeed.title, avgRating, kind, "multi:tastedive", RecommendationKind.MULTISEED, i)
        }
    }

    /**
     * Returns the one discover result whose normalized title or original title equals the
     * normalized query; no match, several matches, an empty key or a non-response result give
     * null.
     */
    internal suspend fun findYearMatch(isTv: Boolean, title: String, lang: Language): ApiSearchResult? {
        val r = if (isTv) tmdb.discoverTitles("tv", title, lang, null, "first_air_date_year", TmdbResultMapper("SERIES", lang)) 
                else tmdb.discoverTitles("movie", title, lang, null, "primary_release_year", TmdbResultMapper("MOVIE", lang))
        @Suppress("UNCHECKED_CAST") val items = ((r as? ApiResponse<*>)?.data as List<ApiSearchResult>?).orEmpty()
        val key = TextNormalizer.normalize(title)
        return if (key.isEmpty()) null else items.filter { TextNormalizer.normalize(it.title) == key || it.originalTitle?.let { original -> TextNormalizer.normalize(original) } == key }.singleOrNull()
    }
}
