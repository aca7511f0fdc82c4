package app.wikidata

import android.app.Application
import app.anilist.RateLimiter
import app.media2.CachedHttp
import app.media2.ModelSort
import app.net.StubRoute
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StubServer

/**
 * Job 43: the enrichment worker's lookup finds a title's TMDB id from its IMDb or TVDB id, through TMDB's stand-in
 * (stubs/tmdb); without a TMDB key nothing is asked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TmdbLookupTest {
    private lateinit var server: StubServer
    private lateinit var aggregator: MetadataAggregator

    @Before
    fun start() {
        server = StubServer().start()
        val ok = OkHttpClient.Builder().addInterceptor(StubRoute).build()
        val http = CachedHttp(HttpClient(OkHttp) { engine { preconfigured = ok } }, null, ModelSort())
        aggregator = MetadataAggregator(
            WikidataClient(http, null), AnimeIdRepository(http, RateLimiter(5.0, 5.0)), ArmIdsSource(http, null),
            PoiskKinoClient(http, null), WikipediaSummaryFetcher(http, RateLimiter(5.0, 5.0)), TmdbClient(http, null), emptyList(),
        )
    }

    @After
    fun stop() {
        TmdbV3Api.apiKey.set("")
        server.close()
    }

    @Test
    fun externalIdsGiveTheTmdbId() = runBlocking {
        assertNull(aggregator.lookupByExternalIds(CrossIds(imdb = "tt0133093")))
        TmdbV3Api.apiKey.set("stub-tmdb-key")
        assertEquals(CrossIds(tmdbMovie = 603), aggregator.lookupByExternalIds(CrossIds(imdb = "tt0133093")))
        assertEquals(CrossIds(tmdbTv = 70523), aggregator.lookupByExternalIds(CrossIds(imdb = "tt5753856")))
        assertEquals(CrossIds(tmdbTv = 70523), aggregator.lookupByExternalIds(CrossIds(imdb = "tt0000001", tvdb = 334824)))
        // A TMDB id already known: nothing to add.
        assertNull(aggregator.lookupByExternalIds(CrossIds(imdb = "tt0133093", tmdbMovie = 603)))
    }
}
