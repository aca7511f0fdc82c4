package app.enrichment

import android.app.Application
import app.anilist.RateLimiter
import app.data.DatabaseMigrator
import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.MediaType2
import app.media2.CachedHttp
import app.media2.ModelSort
import app.net.StubRoute
import app.wikidata.AnimeIdRepository
import app.wikidata.ArmIdsSource
import app.wikidata.CrossIds
import app.wikidata.MetadataAggregator
import app.wikidata.MetadataSource
import app.wikidata.PoiskKinoClient
import app.wikidata.ResolveQuery
import app.wikidata.ResolvedTitle
import app.wikidata.TitleContribution
import app.wikidata.TmdbClient
import app.wikidata.TmdbV3Api
import app.wikidata.WikidataClient
import app.wikidata.WikipediaSummaryFetcher
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.StubServer

/**
 * Job 43: a library entry missing its ids gets them (and a missing Russian title) from the
 * metadata stand-ins, written through LocalDataSource; ids it already has are kept.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MetadataEnricherTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    /** Every remote lookup answers 404 without leaving the process. */
    private val offline = HttpClient(OkHttp) {
        engine {
            addInterceptor(Interceptor { chain ->
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(404).message("stand-in").body("".toResponseBody()).build()
            })
        }
    }

    /** The id contributor stand-in: knows the film's Kinopoisk, IMDb and TMDB ids and its Russian title. */
    private val standIn = object : MetadataSource {
        override suspend fun resolveMetadata(query: ResolveQuery, resolved: ResolvedTitle) =
            TitleContribution(
                ids = CrossIds(kinopoisk = 123, imdb = "tt0000123", tmdbMovie = 456),
                titleRu = "Сталкер", titleEn = null, altTitles = emptyList(),
                descriptionRu = null, descriptionEn = null, posterUrl = null,
            )
    }

    private fun enricher(source: LocalDataSource, client: HttpClient = offline, contributors: List<MetadataSource> = listOf(standIn)): MetadataEnricher {
        val http = CachedHttp(client, null, ModelSort())
        val aggregator = MetadataAggregator(
            WikidataClient(http, null), AnimeIdRepository(http, RateLimiter(10.0, 10.0)),
            ArmIdsSource(http, null), PoiskKinoClient(http, null),
            WikipediaSummaryFetcher(http, RateLimiter(10.0, 10.0)), TmdbClient(http, null),
            contributors,
        )
        return MetadataEnricher(aggregator, source, null)
    }

    private fun film(id: String, tmdbId: Int? = null, imdbId: String? = null) = Anime(
        id = id, title = "Stalker", episodes = 1, rating = 0f, imageFileName = null, orderIndex = 0,
        dateAdded = 1L, mediaType = MediaType2.MOVIE, tmdbId = tmdbId, imdbId = imdbId,
    )

    @Test
    fun missingIdsAndTitleAreFilledAndStored() = runBlocking {
        val source = LocalDataSource(DatabaseMigrator(context))
        source.insertAnime(film("f-1"))

        val outcome = enricher(source).enrich(source.findAnime("f-1")!!)

        assertEquals(listOf("tmdb", "kinopoisk", "imdb", "titleRu"), outcome.changedFields)
        val stored = source.findAnime("f-1")!!
        assertEquals(456, stored.tmdbId)
        assertEquals(123, stored.kinopoiskId)
        assertEquals("tt0000123", stored.imdbId)
        assertEquals("Сталкер", stored.titleRu)
    }

    @Test
    fun anIdTheEntryAlreadyHasIsKept() = runBlocking {
        val source = LocalDataSource(DatabaseMigrator(context))
        source.insertAnime(film("f-2", tmdbId = 999))

        val outcome = enricher(source).enrich(source.findAnime("f-2")!!)

        assertEquals(listOf("kinopoisk", "imdb", "titleRu"), outcome.changedFields)
        assertEquals(999, source.findAnime("f-2")!!.tmdbId)
    }

    @Test
    fun theTmdbIdComesFromTheTmdbStandInByTheImdbId() = runBlocking {
        val server = StubServer().start()
        TmdbV3Api.apiKey.set("stub-tmdb-key")
        try {
            val client = HttpClient(OkHttp) {
                engine { preconfigured = OkHttpClient.Builder().addInterceptor(StubRoute).build() }
            }
            val source = LocalDataSource(DatabaseMigrator(context))
            source.insertAnime(film("f-3", imdbId = "tt0133093"))

            val outcome = enricher(source, client, emptyList()).enrich(source.findAnime("f-3")!!)

            assertEquals("tmdb", outcome.changedFields.first())
            assertEquals(603, source.findAnime("f-3")!!.tmdbId)
        } finally {
            TmdbV3Api.apiKey.set("")
            server.close()
        }
    }
}
