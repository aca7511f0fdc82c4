/*
 * Tests the TMDB recommendation source built on the Koin TmdbRepository, for both seed-based
 * fetching and genre-based extra titles. A key set on TmdbV3Api makes lookups succeed, and without
 * one every call fails. The key is cleared after each test, so the failure test runs keyless.
 */
package app.recommend

import app.anilist.Language
import app.errors.SourceUnavailableException
import app.tmdb.TmdbRepository
import app.wikidata.TmdbV3Api
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/** The recommendations' TMDB source, on the Koin-built TmdbRepository, against the TMDB stand-in. */
@RunWith(RobolectricTestRunner::class)
class TmdbRecommendationSourceTest {
    private val server = StubServer().start()
    private val source = TmdbRecommendationSource(GlobalContext.get().get<TmdbRepository>())
    /**
     * One seed, The Matrix, is keyed "tmdb:603" with TMDB id 603 and rated 9.
     */
    private val seed = RecSeed(ContentType.MOVIE, "tmdb:603", "The Matrix", 9f, null, null, null, 603, null, emptySet())

    @After
    fun stop() {
        // The reset keeps the key set by the first test from reaching the failure test.
        TmdbV3Api.apiKey.set("")
        server.close()
        stopKoin()
    }

    @Test
    fun fewRecommendationsAreToppedUpWithSimilarTitlesAndGenresDiscoverMore() = runBlocking {
        TmdbV3Api.apiKey.set("stub-tmdb-key")
        // A movie pool is fetched for the single seed, in English.
        val pool = source.fetchItems(ContentType.MOVIE, listOf(seed), Language.EN)
        // The similar list repeats the recommended sequel; only the title not yet recommended is added.
        assertEquals(listOf("The Matrix Reloaded" to RecommendationKind.RECOMMENDATION, "Inception" to RecommendationKind.SIMILAR),
            pool.map { it.result.title to it.signal })
        // Pool entries keep the title of the seed they came from.
        assertEquals("The Matrix", pool.first().seedTitle)
        // The Adventure genre yields extra titles, which are marked as DISCOVER rather than as
        // recommended or similar.
        val extra = source.fetchExtra(ContentType.MOVIE, arrayListOf("Adventure"), Language.EN)
        assertEquals(listOf("Inception" to RecommendationKind.DISCOVER), extra.map { it.result.title to it.signal })
    }

    @Test
    fun everySeedFailingMakesTheSourceUnavailable() {
        // Without the key the stand-in refuses every call.
        assertThrows(SourceUnavailableException::class.java) {
            // With the only seed failing, fetchItems throws SourceUnavailableException instead of
            // returning an empty pool.
            runBlocking { source.fetchItems(ContentType.MOVIE, listOf(seed), Language.EN) }
        }
    }
}
