/*
 * Packs many unrelated suspend bodies into one callable object. The constructor captures a
 * selector, an integer n and up to two objects. Each invoke switches on the selector, casts the
 * captured objects (and sometimes the input) to the types that branch expects, and runs one body.
 * The bodies cover reader paging and prefetch, concurrent enrichment fetches, quality selection,
 * two rate-limited GraphQL queries, paged searches, a renderer discovery loop, an HTTP film lookup
 * and an auth check. If the selector is paired with the wrong object types, the call fails with a
 * ClassCastException.
 */
package app.manga.reader

import app.anilist.AniListRemoteSource
import app.anilist.ApiSearchResult
import app.anilist.EnrichedTitles
import anilist.model.EnrichTitlesSearchQuery
import anilistapi.EnrichedMedia
import anilist.model.RecommendationsBatchQuery
import app.episodes2.AuthRepository
import call.RequestStatements
import common.appendPath
import app.enrichment.AnimeResolver
import app.enrichment.FetchJob
import app.episodes.EpisodeQualityPickerState
import app.episodes.SeasonViewModel
import com.apollographql.apollo.ApolloCall
import app.graphql.IntParameter
import httputil.header
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import net.HttpMethods
import net.UrlProtocols
import app.ui3.ChapterPager
import request.RequestBuilder
import app.restriction.BookSource
import app.restriction.FetchSuccess
import app.restriction.ProviderHolder
import search.SearchSession
import app.dbresults.AppTaskCoroutine
import app.upnp.RendererDiscovery
import app.log.MiscUtils

/**
 * Suspend task that runs one of several small coroutine bodies, chosen by [kind],
 * with the captured [receiver], [argument] and number [n].
 */
class SuspendTaskLambda(
    kind: Int,
    n: Int,
    receiver: Any? = null,
    argument: Any? = null
) : suspend (Any?) -> Any? {
    /**
     * The result is whatever the chosen run block yields, so the caller must know which kind it
     * built; else covers every value outside 0..9.
     */
    override suspend fun invoke(input: Any?): Any? = when (key) {
        0 -> run {
                val pager = receiver as ChapterPager
                val ready = argument as ReadyState
                // n is a relative page offset, so the current page 4 with n = -1 targets page 3.
                val page = pager.scrollPosition.currentPageState.intValue() + n
                val max = ready.pages.size - 1
                // With no pages max is -1, so the upper bound is lifted to 0 and coerceIn gets the
                // valid range 0..0 instead of throwing. With 10 pages, the current page 8 and n =
                // 5, page 13 is clamped to 9.
                val clamped = page.coerceIn(0, if (max < 0) 0 else max)
                // Scrolls only when the target differs from the current page, so an offset pushing
                // past an edge while already there does nothing.
                if (clamped != pager.scrollPosition.currentPageState.intValue()) pager.scrollToPage(clamped)
            }
        1 -> run {
                val vm = receiver as ReaderViewModel
                @Suppress("UNCHECKED_CAST")
                val merged = argument as List<ReaderPage>
                // getOrNull passes null at the last chapter instead of throwing, so prefetch gets
                // no next chapter there.
                vm.prefetcher.prefetch(merged, n, vm.chapters.getOrNull(vm.chapterIndex + 1))
                Unit
            }
        2 -> run {
                // For this kind the invoke input, not the receiver, supplies the scope.
                val scope = input as CoroutineScope
                // The two FetchJob calls differ only in their last argument; awaitAll returns
                // their lists in job order, which are concatenated and reduced to each pair's
                // second element.
                val enrichment = argument as AnimeResolver
                // runs both fetches concurrently on the caller's scope
                listOf(
                    scope.async(block = FetchJob(enrichment, n, 0)),
                    scope.async(block = FetchJob(enrichment, n, 1)),
                ).awaitAll().flatten().map { it.second }
            }
        3 -> run {
                val jellyMgr = receiver as SeasonViewModel
                val jellyInfo = argument as EpisodeQualityPickerState
                // Progress is stored only for positive n, but the quality is selected in every
                // case.
                if (n > 0) jellyMgr.progressStore.execute(AppTaskCoroutine(jellyMgr.progressStore, jellyMgr.season.id, n))
                jellyMgr.selectQuality(jellyInfo.intent, jellyInfo.resolvedVideos, n)
                Unit
            }
        4 -> run {
                val anilistSource = receiver as AniListRemoteSource
                // One permit is taken before each request, so every call counts against the
                // source's rate limit.
                anilistSource.rateLimiter.acquire(1.0)
                val searchQuery = EnrichTitlesSearchQuery(IntParameter(argument as String), IntParameter(n))
                val searchResp = ApolloCall(anilistSource.apolloClient, searchQuery).execute()
                anilistSource.checkErrors(searchResp, "EnrichTitlesSearch")
                // A missing data or media list yields an empty list; null media entries are
                // dropped, while the title fields stay nullable.
                val searchData = searchResp.data
                (searchData?.page?.media ?: return@run emptyList()).filterNotNull().map { item ->
                    EnrichedTitles(
                        anilistId = item.id,
                        malId = item.idMal,
                        romaji = item.title?.romaji,
                        english = item.title?.english,
                        nativeTitle = item.title?.nativeTitle,
                    )
                }
            }
        5 -> run {
                val anilistSource = receiver as AniListRemoteSource
                anilistSource.rateLimiter.acquire(1.0)
                val batchQuery = RecommendationsBatchQuery(IntParameter(argument as List<Int>), IntParameter(n))
                val batchResp = ApolloCall(anilistSource.apolloClient, batchQuery).execute()
                anilistSource.checkErrors(batchResp, "RecommendationsBatch")
                // Maps each media id to its converted recommendations. Edges without a media
                // recommendation, or whose titles are both empty, are skipped, a media with no
                // nodes maps to an empty list, and a repeated id keeps its later entry.
                val batchData = batchResp.data
                (batchData?.page?.media ?: return@run emptyMap()).filterNotNull().associate { item ->
                    val recs = item.recommendations?.nodes?.mapNotNull { edge ->
                        edge?.mediaRecommendation?.let { toSearchResult(it, edge.rating) }
                    } ?: emptyList()
                    item.id to recs
                }.toMap()
            }
        6 -> run {
                val source = receiver as BookSource
                // Only a FetchSuccess yields its value; any other result becomes null.
                val results = source.searchPage(argument as String, n)
                (results as? FetchSuccess)?.value
            }
        7 -> run {
                val provHolder = receiver as ProviderHolder
                // Unlike kind 6, the provider's result is returned unchanged.
                provHolder.provider.searchPage(argument as String, n)
            }
        8 -> run {
                val scope = input as CoroutineScope
                val discovery = argument as RendererDiscovery
                var round = 0
                while (true) {
                    // Activity is checked before each scan and again after the wait, so a
                    // cancelled scope ends the loop without another scan.
                    if (!scope.isActive) break
                    // Each scan runs on the IO dispatcher; entry age is then measured against
                    // elapsedRealtime.
                    withContext(Dispatchers.IO) { discovery.discoverOnce() }
                    val now = android.os.SystemClock.elapsedRealtime()
                    // renderers not seen for 25 s are dropped unless connected
                    val stale = discovery.renderers.values.filter { timed ->
                        now - timed.timestamp > 25_000 && timed.source.address !in discovery.connectedAddresses
                    }
                    if (stale.isNotEmpty()) {
                        // Entries are removed by owner id, and renderers are republished only when
                        // something was removed.
                        stale.forEach { discovery.renderers.remove(it.owner.id) }
                        android.util.Log.i("VetroDlna", "renderers gone: ${stale.size}")
                        discovery.publishRenderers()
                    }
                    // round is 0, 1 and 2 for the first three waits, which last 2.5 s each; every
                    // later wait lasts 8 s.
                    val delayMs = if (round++ < 3) 2_500L else 8_000L
                    delay(delayMs)
                    if (!scope.isActive) break
                }
            }
        9 -> run {
                // The input carries the key sent in the X-API-KEY header, and n becomes the last
                // path segment.
                val kpApiKey = input as String
                val httpClient = (argument as SearchSession).client
                val requestBuilder = RequestBuilder()
                val urlBuilder = requestBuilder.url
                urlBuilder.protocol = UrlProtocols.HTTPS
                urlBuilder.host = "kinopoiskapiunofficial.tech"
                urlBuilder.appendPath("api", "v2.2", "films", n.toString())
                requestBuilder.header("X-API-KEY", kpApiKey)
                // The request is prepared as a GET on the session's client and executed, and its
                // response is returned as is.
                RequestStatements.prepare(requestBuilder, HttpMethods.GET, requestBuilder, httpClient).execute()
            }
        else -> run {
                val authRepo = receiver as AuthRepository
                // Handles every kind not matched above.
                authRepo.verify(argument as String, n)
            }
    }
    /**
     * These fields are set at construction, before invoke can run, even though they are declared
     * after it.
     */
    private val key = kind
    private val n = n
    private val receiver = receiver
    private val argument = argument

    private companion object {
        /**
         * Prefers the English title and returns null when both English and romaji are null or
         * empty. With English empty and romaji X, the title is X and altTitle is null, because
         * altTitle is set only when romaji differs from the title.
         */
        private fun toSearchResult(rec: EnrichedMedia, order: Int?): ApiSearchResult? {
            val rawTitle = rec.title
            val romaji = rawTitle?.romaji ?: ""
            val english = rawTitle?.english ?: ""
            val displayTitle = english.ifEmpty { romaji }.ifEmpty { return null }
            val altTitle = if (romaji.isNotEmpty() && romaji != displayTitle) romaji else null
            val thumb = rec.coverImage?.imageUrl
            val count = rec.episodes ?: 0
            val rawDesc = rec.description
            // Removes every span shaped like an HTML tag; a null description becomes an empty
            // string.
            val description = rawDesc?.let { MiscUtils.replaceRegexTrimmed("<[^>]+>", it, "") } ?: ""
            // A missing format falls back to ANIME, missing episodes to 0 and missing genres to an
            // empty list.
            val fmt = rec.format?.name ?: "ANIME"
            val tags = rec.genres?.filterNotNull() ?: emptyList()
            val score = rec.averageScore

            // The recommendation rating is set as linkWeight through copy after construction; a
            // null rating stays null.
            return ApiSearchResult(
                title = displayTitle,
                altTitle = altTitle,
                posterUrl = thumb,
                episodes = count,
                description = description,
                type = fmt,
                genres = tags,
                rating = score,
                source = "AniList",
                categoryType = "ANIME",
                externalId = rec.id.toString(),
            ).copy(linkWeight = order)
        }
    }
}
