package app.anilist

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer

/**
 * AniListApi's queries through the program's Koin-built client (app.di2.networkModule: the Apollo client on the shared
 * OkHttpClient with the app's StubRoute setting) against the AniList stand-in (stubs/anilist): the variables reach the
 * server, the answers parse into the models and come back as the app's search results, and a GraphQL error fails the call.
 */
@RunWith(RobolectricTestRunner::class)
class AniListApiTest {
    private lateinit var server: StubServer

    private val api by lazy { GlobalContext.get().get<AniListApi>() }

    @Before
    fun start() {
        server = StubServer().start()
    }

    @After
    fun stop() {
        server.close()
        stopKoin()
    }

    @Test
    fun searchAnimeReadsTheMatchingAnime() = runBlocking {
        val partial = ArrayList<List<ApiSearchResult>>()
        val found = api.searchAnime("attack on titan", Language.EN) { partial += it }
        // Two anime of that name; the manga of the same name is left out by the type.
        assertEquals(listOf("16498", "20958"), found.results.map { it.externalId })
        val first = found.results[0]
        assertEquals("Attack on Titan", first.title)
        assertEquals("Shingeki no Kyojin", first.altTitle)
        assertEquals("AniList", first.source)
        assertEquals("ANIME", first.categoryType)
        // One short page: no next page, and nothing sent ahead of the full list.
        assertFalse(found.hasNextPage)
        assertTrue(partial.isEmpty())
        assertEquals(listOf("MANGA"), api.searchManga("attack on titan", Language.EN) { }.results.map { it.type })
    }

    @Test
    fun trendingAndFranchiseLinksComeFromTheStandIn() = runBlocking {
        val trending = api.fetchTrending(2).getOrThrow()
        assertEquals("Frieren: Beyond Journey's End", trending.first().title)
        assertEquals(2, trending.size)

        val byId = api.fetchItems(listOf(16498, 16498)).getOrThrow().single()
        assertEquals(16498, byId.malId)
        // Only anime under the allowed relations: the manga source is left out.
        assertEquals(listOf("SEQUEL" to 20958), byId.links.map { it.relationType to it.anilistId })
        // By MAL id: 25777 is the second season's.
        assertEquals(20958, api.fetchAllItems(listOf(25777)).getOrThrow().single().anilistId)
        assertTrue(api.fetchItems(emptyList()).getOrThrow().isEmpty())
    }

    @Test
    fun titlesById() = runBlocking {
        // By MAL id alone: 52991 is Frieren's.
        val frieren = api.loadRange(null, 52991).getOrThrow()!!
        assertEquals(154587, frieren.anilistId)
        assertEquals("Frieren: Beyond Journey's End", frieren.getTrimmedEnglish())
        assertEquals("葬送のフリーレン", frieren.native)
        assertEquals(null, api.loadRange(null, null).getOrThrow())
        val bebop = api.fetchByName("cowboy bebop", 5).getOrThrow()
        assertEquals(listOf(1, 5), bebop.map { it.anilistId })
        assertEquals("Cowboy Bebop: Tengoku no Tobira", bebop[1].romaji)
    }

    @Test
    fun aGraphQlErrorFailsTheResult() = runBlocking {
        // An AniList that answers every request with a GraphQL error only (as it does when rate limited).
        server.close()
        server = StubServer(
            mapOf(
                "graphql.anilist.co" to HttpHandler { exchange ->
                    exchange.requestBody.readBytes()
                    StubServer.respond(exchange, 200, "application/json", """{"errors":[{"message":"Too Many Requests."}],"data":null}""")
                },
            ),
        ).start()
        val failed = api.fetchTrending(2)
        assertTrue(failed.toString(), failed.exceptionOrNull()?.message.orEmpty().contains("Too Many Requests."))
        assertTrue(api.fetchItems(listOf(1)).isFailure)
    }
}
