/*
 * Tests MetadataEnricher and MetadataAggregator against local answers. Every aggregator is built
 * on one Ktor client whose OkHttp engine sends each request through StubRoute to the StubServer
 * this class starts, so the Wikidata, anime-id, ARM, Kinopoisk, Wikipedia and TMDB clients all get
 * fixed replies. The enrich tests add one fixed MetadataSource, then compare outcome.changedFields
 * with what LocalDataSource stores afterwards. The lookup tests pass no sources and call the
 * aggregator's cross-id and Kinopoisk matching directly. The API keys are process-wide, so stop
 * clears both after every test.
 */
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
import app.wikidata.PoiskKinoV14Api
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
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.StubServer

/**
 * A library entry missing its ids gets them (and a missing Russian title) from the
 * metadata stand-ins, written through LocalDataSource; ids it already has are kept. The cross ids come from
 * TMDB, the public anime-lists and ARM (their stand-ins under stubs/).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MetadataEnricherTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    /** Every remote lookup goes to the stand-ins (stubs/StubServer); a service without one answers 404. */
    private val server = StubServer().start()
    /**
     * The server is started as a field before this client exists; the interceptor reroutes the
     * client's requests, whatever their host.
     */
    private val offline = HttpClient(OkHttp) {
        engine { preconfigured = OkHttpClient.Builder().addInterceptor(StubRoute).build() }
    }

    @After
    fun stop() {
        // apiKey is shared state; clearing it keeps a key set in one test from enabling lookups in
        // the next.
        TmdbV3Api.apiKey.set("")
        PoiskKinoV14Api.apiKey.set("")
        server.close()
    }

    /** The id contributor stand-in: knows the film's Kinopoisk, IMDb and TMDB ids and its Russian title. */
    private val standIn = object : MetadataSource {
        // Ignores the query and always returns the same contribution, so every value the enricher
        // writes must come from here.
        override suspend fun resolveMetadata(query: ResolveQuery, resolved: ResolvedTitle) =
            TitleContribution(
                ids = CrossIds(kinopoisk = 123, imdb = "tt0000123", tmdbMovie = 456),
                titleRu = "Сталкер", titleEn = null, altTitles = emptyList(),
                descriptionRu = null, descriptionEn = null, posterUrl = null,
            )
    }

    private fun enricher(source: LocalDataSource): MetadataEnricher {
        return MetadataEnricher(aggregator(listOf(standIn)), source, null)
    }

    private fun aggregator(sources: List<MetadataSource>): MetadataAggregator {
        // Each call builds a new CachedHttp, new clients and new rate limiters, so no test reuses
        // another's instances.
        val http = CachedHttp(offline, null, ModelSort())
        return MetadataAggregator(
            WikidataClient(http, null), AnimeIdRepository(http, RateLimiter(10.0, 10.0)),
            ArmIdsSource(http, null), PoiskKinoClient(http, null),
            WikipediaSummaryFetcher(http, RateLimiter(10.0, 10.0)), TmdbClient(http, null),
            sources,
        )
    }

    /**
     * Only id and tmdbId vary between tests; tmdbId left null is the entry lacking that id.
     */
    private fun film(id: String, tmdbId: Int? = null) = Anime(
        id = id, title = "Stalker", episodes = 1, rating = 0f, imageFileName = null, orderIndex = 0,
        dateAdded = 1L, mediaType = MediaType2.MOVIE, tmdbId = tmdbId,
    )

    @Test
    fun missingIdsAndTitleAreFilledAndStored() = runBlocking {
        val source = LocalDataSource(DatabaseMigrator(context))
        source.insertAnime(film("f-1"))

        // enrich writes through source, so the test reloads the entry to see what was stored, not
        // just what was reported.
        val outcome = enricher(source).enrich(source.findAnime("f-1")!!)

        // The order of changedFields is checked too: tmdb, then kinopoisk, imdb and titleRu.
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

        // tmdb drops out of the list because the stored 999 is kept and the contribution's 456 is
        // not written.
        assertEquals(listOf("kinopoisk", "imdb", "titleRu"), outcome.changedFields)
        assertEquals(999, source.findAnime("f-2")!!.tmdbId)
    }

    @Test
    fun crossIdsComeFromTmdbTheAnimeListsAndArm() = runBlocking {
        val aggregator = aggregator(emptyList())
        // TMDB is asked only with a key.
        assertNull(aggregator.lookupByExternalIds(CrossIds(imdb = "tt0133093")))
        TmdbV3Api.apiKey.set("stub-tmdb-key")
        // The same imdb query that gave null without a key now finds a movie id; adding a tvdb id
        // gets a tv id instead.
        assertEquals(CrossIds(tmdbMovie = 603), aggregator.lookupByExternalIds(CrossIds(imdb = "tt0133093")))
        assertEquals(CrossIds(tmdbTv = 70523), aggregator.lookupByExternalIds(CrossIds(imdb = "tt0000001", tvdb = 334824)))
        // With tmdbMovie already in the query, the lookup returns null.
        assertNull(aggregator.lookupByExternalIds(CrossIds(imdb = "tt0133093", tmdbMovie = 603)))

        // The public anime-lists first, ARM for what they lack.
        val (onePiece, fromLists) = aggregator.findAnimeSource(CrossIds(anilist = 21))!!
        assertEquals("anime-lists" to 37854, fromLists to onePiece.tmdbTv)
        val (frieren, fromArm) = aggregator.findAnimeSource(CrossIds(mal = 52991))!!
        assertEquals("ARM" to 154587, fromArm to frieren.anilist)
        assertNull(aggregator.findAnimeSource(CrossIds(anilist = 1)))
    }

    @Test
    fun kinopoiskTakesOnlyAWholeTitleOfTheAskedKind() = runBlocking {
        // The key is set before any Kinopoisk match is asked for.
        PoiskKinoV14Api.apiKey.set("stub-kinopoisk-key")
        val aggregator = aggregator(emptyList())
        // The query carries only kind and title, with its other two arguments null, and the helper
        // yields the matched Kinopoisk id or null.
        suspend fun match(kind: ResolveQuery.MediaType, title: String) =
            aggregator.findPoiskKinoMatch(ResolveQuery(kind, null, title, null))?.kinopoiskId
        // Case aside, one of the title's names must be the whole asked title.
        assertEquals(464963, match(ResolveQuery.MediaType.SERIES, "GAME OF THRONES"))
        assertEquals(301, match(ResolveQuery.MediaType.MOVIE, "Матрица"))
        // "Matrix" is only part of a name, so it matches nothing, while "Матрица" is a whole name
        // and gives 301.
        assertNull(match(ResolveQuery.MediaType.MOVIE, "Matrix"))
        // A series is no film, and a film no series; an anime takes either.
        assertNull(match(ResolveQuery.MediaType.MOVIE, "Game of Thrones"))
        assertNull(match(ResolveQuery.MediaType.SERIES, "The Matrix"))
        // The same title that a SERIES query refused is taken when asked as ANIME.
        assertEquals(301, match(ResolveQuery.MediaType.ANIME, "The Matrix"))
    }
}
