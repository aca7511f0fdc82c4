/*
 * Builds recommendation snapshots from the local library, stored feedback and feature flags, and
 * caches them. getRecommendations holds a mutex while it loads the library, cache, feedback state
 * and flags. It returns the cached snapshot when that is still fresh, and otherwise calls
 * computeSnapshot. computeSnapshot runs computeForType once per content type in parallel and
 * merges the results. Each computeForType call queries eligible providers, falls back to broader
 * queries when the pool is empty, filters the candidates, and ranks them with one of two rankers.
 * The exclusions cooldown tracker is shared by every call on this instance.
 */
package com.example.myapplication.domain.recommendations

import android.util.Log
import app.anilist.Language
import app.genres.GenreRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.library.model.Anime
import app.recommend.RecommendationRanker3 as ClassicRanker
import app.recommend.ContentType
import ranking.ContentTypeResult
import app.recommend.CoverTagDescriber
import app.recommend.FranchiseResolver
import app.recommend.FeedbackFilter as JudgedTitles
import ranking.LibraryFilter
import app.recommend.TmdbIdBackfiller as LibraryResolver
import app.recommend.PoolEntry as PoolCandidate
import app.recommend.RecommendationRanker2 as RankingUtils
import app.recommend.RecommendationFlags
import app.recommend.RecommendationSource as RecommendationProvider
import app.recommend.RequestCooldown
import app.recommend.RecommendationRanker as StrictRanker
import ranking.TagAffinity
import app.recommend.Verdict
import scoring.CoverSimilarity
import scoring.FeedbackEntries
import scoring.FeedbackWeights
import app.data.ImageStorage
import app.data.LocalDataSource
import storage.RecommendationCache
import app.data.RecommendationFeedbackStore
import app.titlesearch.TitleMatcher
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.sqrt

/**
 * The three nullable collaborators are optional steps: when one is null, its backfill, franchise
 * or shadow-matching step is skipped.
 */
class RecommendationEngine(
    private val localDataSource: LocalDataSource,
    private val genreRepository: GenreRepository,
    val cache: RecommendationCache,
    private val feedbackStore: RecommendationFeedbackStore,
    private val coverDescriptorProvider: CoverTagDescriber,
    private val imageStorageRepository: ImageStorage,
    private val providers: List<RecommendationProvider>,
    private val flagsProvider: suspend () -> RecommendationFlags,
    private val titleMatchHandler: LibraryResolver?,
    private val franchiseFilter: FranchiseResolver?,
    private val shadowMatcher: TitleMatcher?,
) {
    /**
     * Shared across all computeForType calls: fetchFromProviders records provider failures here,
     * and providers reported as cooling down are left out of later queries.
     */
    private val exclusions = RequestCooldown()
    private val scorer = TagAffinity()
    private val libraryFilter = LibraryFilter()
    /**
     * Only getRecommendations takes this lock, so overlapping refreshes run one at a time.
     * computeSnapshot and computeForType are public and run without it when called directly.
     */
    private val mutex = Mutex()

    companion object {
        private const val TAG = "RecommendationEngine"
        private const val FEEDBACK_CACHE_VERSION = "F2"
        private const val MAX_COVER_IMAGES = 5

        // One character per flag, upper case when the flag is on, followed by the feedback cache
        // version. For example, tmdbRec on and every other flag off gives "TrdasmF2". Bumping
        // FEEDBACK_CACHE_VERSION changes every key.
        fun flagsKey(flags: RecommendationFlags) = buildString {
            append(when { flags.tmdbRec -> "T"; else -> "t" })
            append(when { flags.traktRelated -> "R"; else -> "r" })
            append(if (flags.tasteDive) "D" else "d")
            append(if (flags.aniDb) "A" else "a")
            append(if (flags.newScorer) "S" else "s")
            append(if (flags.adaptiveMix) "M" else "m")
            append(FEEDBACK_CACHE_VERSION)
        }

        fun libraryKey(library: List<Anime>): String {
            // Size plus the hash of the sorted titles joined by "|", with a null title counted as
            // empty. The key does not depend on order: titles B and A give "2#" followed by the
            // hash of "A|B". Fields other than the title do not affect it.
            return "${library.size}#${library.asSequence().map { it.title ?: "" }.sorted().joinToString("|").hashCode()}"
        }
    }

    // Queries every provider in parallel; a failing provider contributes nothing
    private suspend fun fetchFromProviders(
        activeProviders: List<RecommendationProvider>,
        request: suspend (RecommendationProvider) -> List<PoolCandidate>,
    ): List<PoolCandidate> = supervisorScope {
        // Each provider runs in its own async inside supervisorScope, so one failure does not
        // cancel the siblings; the lists are concatenated in provider order.
        activeProviders.map { provider ->
            async {
                try {
                    request(provider)
                } catch (e: Exception) {
                    // Cancellation is rethrown so that cancelling the caller stops the work
                    // instead of being counted against the provider.
                    if (e is CancellationException) throw e
                    exclusions.recordFailure(provider.id)
                    emptyList()
                }
            }
        }.awaitAll().flatten()
    }

    suspend fun computeForType(
        type: ContentType,
        library: List<Anime>,
        language: Language,
        feedback: FeedbackState,
        flags: RecommendationFlags,
        judged: JudgedTitles,
        genreName: (String) -> String,
        now: Long,
    ): ContentTypeResult {
        // A provider takes part only if it supports the type, accepts the current flags and is not
        // cooling down. With none left, the result is empty, with zero confidence and fromSeeds
        // false.
        val activeProviders = providers.filter { provider ->
            type in provider.supportedKinds() && provider.accepts(flags) && !exclusions.isCoolingDown(provider.id)
        }
        if (activeProviders.isEmpty()) {
            return ContentTypeResult(type, emptyList(), 0f, false)
        }
        // Library entries and feedback from the same catalog family as the requested type
        val typedLibrary = library.filter { anime ->
            val animeType = ContentType.fromMediaType(anime.mediaType)
            // Keeps only library entries in the same TMDB or non-TMDB family as the requested
            // type; entries whose media type maps to no ContentType are dropped.
            animeType != null && animeType.isTmdb == type.isTmdb
        }
        val typedFeedback = feedback.entries.filter { it.contentType.isTmdb == type.isTmdb }
        // When newScorer is on, the current time is passed to the tag scorer; otherwise null is
        // passed.
        val tagWeights = scorer.compute(
            typedLibrary,
            FeedbackWeights.tagWeights(now, typedFeedback, genreName),
            if (flags.newScorer) now else null,
        )

        // Seeds come from the whole library, not only the typed subset.
        val seeds = RankingUtils.recommendForType(library, type, now)
        var pool: List<PoolCandidate> = if (seeds.isEmpty()) {
            emptyList()
        } else {
            fetchFromProviders(activeProviders) { it.fetchItems(type, seeds, language) }
        }
        // True only when the seed-based query produced candidates; the fallback paths below leave
        // it false.
        val fromSeeds = pool.isNotEmpty()
        // Fallback ladder: TMDB types first try their top three positively weighted tags, and any
        // type still without candidates gets the generic fallback query.
        if (pool.isEmpty()) {
            val topTags = tagWeights.entries
                .filter { it.value > 0f }
                .sortedByDescending { it.value }
                .take(3)
                .map { it.key }
            // For example, weights {a: 0.9, b: 0.5, c: -0.2} give topTags [a, b]; if every weight
            // is zero or negative, the tag query is skipped.
            if (type.isTmdb && topTags.isNotEmpty()) {
                pool = fetchFromProviders(activeProviders) { it.fetchExtra(type, ArrayList(topTags), language) }
            }
            if (pool.isEmpty()) {
                pool = fetchFromProviders(activeProviders) { it.fetchFallback(type, language) }
            }
        }

        // The shadow matcher sees the unfiltered pool. Its failures are only logged and never
        // change the result.
        shadowMatcher?.let { matcher ->
            try {
                matcher.persistItems(pool, library)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Log.w(TAG, "TitleMatch shadow unavailable")
            }
        }

        // The pool is filtered against the library and the already judged titles before ranking.
        val filtered = libraryFilter.filter(pool, library, judged, flags.newScorer)
        // Franchise resolution applies only to ANIME. runCatching would also catch cancellation,
        // so onFailure rethrows it; any other failure keeps the filtered list.
        val candidates = if (type == ContentType.ANIME && franchiseFilter != null) {
            runCatching { franchiseFilter!!.resolve(ArrayList(filtered), library) }
                .onFailure { e ->
                    if (e is CancellationException) throw e
                    Log.w(TAG, "Franchise filter failed", e)
                }
                .getOrDefault(filtered)
        } else {
            filtered
        }

        // Confidence grows with the number of rated titles and drops with rating spread
        val ratings = typedLibrary.filter { it.rating > 0f }.map { it.rating.toDouble() }
        val confidence = if (ratings.isEmpty()) {
            0f
        } else {
            val coverage = (ratings.size / 10f).coerceIn(0f, 1f)
            val mean = ratings.average()
            val spread = sqrt(ratings.map { (it - mean) * (it - mean) }.average()) / 10.0
            (1f - spread.coerceAtMost(0.4).toFloat()) * coverage
        }

        // Source label passed to the rankers: TMDB types first, then the Russian language,
        // otherwise AniList.
        val source = when {
            type.isTmdb -> "TMDB"
            language == Language.RU -> "Shikimori"
            else -> "AniList"
        }
        val itemBoosts = FeedbackWeights.itemBoosts(typedFeedback)
        // The new scorer ranks with confidence, applies diversity selection and keeps 40 items.
        // The classic ranker instead stamps each item with the requested type.
        var items = if (flags.newScorer) {
            RankingUtils.selectDiverse(
                StrictRanker(tagWeights, genreName, source, itemBoosts, confidence).rank(candidates)
            ).take(40)
        } else {
            ClassicRanker(tagWeights, genreName, source, itemBoosts).buildRecommendations(candidates)
                .map { it.copy(contentType = type) }
        }
        // Only ANIME results that did not come from seeds are reranked by covers, and any failure
        // keeps the ranked order.
        if (type == ContentType.ANIME && !fromSeeds) {
            items = runCatching { rerankByCovers(items, library) }.getOrDefault(items)
        }
        return ContentTypeResult(type, items, confidence, fromSeeds)
    }

    /**
     * Descriptors are built from up to five distinct library cover files that resolve to a local
     * path. If none yields descriptors, the items come back unchanged.
     */
    suspend fun rerankByCovers(items: List<RecommendationItem>, library: List<Anime>): List<RecommendationItem> {
        // No cover model configured: describeCover gives nothing, so the library has no descriptors.
        val libraryDescriptors = library.mapNotNull { it.imageFileName }
            .distinct()
            .take(MAX_COVER_IMAGES)
            .mapNotNull { imageStorageRepository.localPathFor(it) }
            .mapNotNull { path -> coverDescriptorProvider.describeCover(path) { java.io.File(path).readBytes() } }
        if (libraryDescriptors.isEmpty()) return items

        // Only the head of the list is reranked by cover similarity
        val head = items.take(12)
        val rest = items.drop(12)
        val scored = head.map { item ->
            val descriptors = item.imageUrl?.let { url -> coverDescriptorProvider.describeCover(url) {
                coverDescriptorProvider.loadRemote(url)
            } } ?: emptySet()
            item to CoverSimilarity.score(libraryDescriptors, descriptors)
        }
        return scored.sortedByDescending { it.second }.map { it.first } + rest
    }

    suspend fun removeFeedback(id: String) {
        feedbackStore.removeEntry(id)
    }

    suspend fun computeSnapshot(
        library: List<Anime>,
        language: Language,
        feedback: FeedbackState,
        flags: RecommendationFlags,
    ): RecommendationsSnapshot {
        // One timestamp is shared by every type, so time-based weights agree across the results.
        val now = System.currentTimeMillis()
        var resolvedLibrary = library
        if (flags.tmdbRec && titleMatchHandler != null) {
            // The backfill runs only when tmdbRec is on and a handler exists; if it fails or
            // returns null, the original library is used.
            runCatching { titleMatchHandler!!.backfillBatch(library) }.getOrNull()?.let { resolvedLibrary = it }
        }
        val mix = ContentMix.fromLibrary(resolvedLibrary)
        val judged = JudgedTitles(feedback.entries)
        val genreName: (String) -> String = { genre -> genreRepository.displayName(genre) }
        // If any type's computation throws, awaitAll rethrows it and the whole snapshot fails;
        // getRecommendations catches that failure.
        val results = supervisorScope {
            mix.types.map { type ->
                async { computeForType(type, resolvedLibrary, language, feedback, flags, judged, genreName, now) }
            }.awaitAll()
        }

        val animeConfidence = results.firstOrNull { it.type == ContentType.ANIME }?.confidence
        val items = results.flatMap { it.items }
        val libraryKey = libraryKey(resolvedLibrary)
        // Prefers the ANIME confidence, then the highest confidence of any type, then 0.
        // fallbackOnly needs at least one result and none built from seeds.
        val confidence = animeConfidence ?: results.maxOfOrNull { it.confidence } ?: 0f
        val fallbackOnly = results.isNotEmpty() && results.none { it.fromSeeds }
        return RecommendationsSnapshot(
            items,
            now,
            libraryKey,
            confidence,
            fallbackOnly,
            language.name,
            feedback.revision,
            mix,
            if (flags.newScorer) 2 else 1,
            flagsKey(flags),
        )
    }

    suspend fun loadJudged(): JudgedTitles {
        // Judged titles are rebuilt from the persisted feedback state on each call.
        return JudgedTitles(feedbackStore.loadState().entries)
    }

    suspend fun recordFeedback(anime: RecommendationItem, verdict: Verdict) {
        // The entry is timestamped now and only added to the store; the cached snapshot is left as
        // is.
        val entry = FeedbackEntries.create(anime, verdict, System.currentTimeMillis())
        feedbackStore.addEntry(entry)
    }

    suspend fun getRecommendations(language: Language, forceRefresh: Boolean): RecommendationsSnapshot? = mutex.withLock {
        val library = localDataSource.getAllAnime()
        val cached = cache.load()
        val feedback = feedbackStore.loadState()
        val flags = flagsProvider()
        // The cached snapshot is returned only when no refresh is forced and it is fresh for this
        // library, language, feedback revision and flags.
        if (!forceRefresh && cached != null && cache.isFresh(cached, library, language, feedback.revision, flags)) {
            return@withLock cached
        }
        val fresh = runCatching { computeSnapshot(library, language, feedback, flags) }
            .onFailure { Log.w(TAG, "Recommendations compute failed", it) }
            .getOrNull()
        // A failed or empty computation leaves the cache unchanged and returns the previous
        // snapshot, which may be stale or null.
        if (fresh != null && fresh.items.isNotEmpty()) {
            cache.save(fresh)
            fresh
        } else {
            cached
        }
    }
}
