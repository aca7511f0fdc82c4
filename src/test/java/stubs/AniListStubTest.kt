package stubs

import anilist.model.EnrichTitlesByIdQuery
import anilist.model.EnrichTitlesSearchQuery
import anilist.model.EpisodeArtworkQuery
import anilist.model.EpisodeCheckByIdsQuery
import anilist.model.EpisodeCheckByMalIdsQuery
import anilist.model.FranchiseLinksByIdsQuery
import anilist.model.FranchiseLinksByMalIdsQuery
import anilist.model.MediaByIdQuery
import anilist.model.MediaListCollectionChunkQuery
import anilist.model.NamedNode
import anilist.model.PageNodes
import anilist.model.RecommendationsBatchQuery
import anilist.model.SaveMediaListEntryMutation
import anilist.model.SearchMediaPageQuery
import anilist.model.SearchMediaQuery
import anilist.model.TitleNames
import anilist.model.TitleEnrichmentQuery
import anilist.model.TrendingMediaQuery
import anilist.model.ViewerIdQuery
import app.empty.Kind
import app.empty.MediaType2
import app.net.StubRoute
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.ApolloRequest
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.http.DefaultHttpRequestComposer
import com.apollographql.apollo.api.http.HttpHeader
import com.apollographql.apollo.network.http.DefaultHttpEngine
import com.apollographql.apollo.network.ws.DefaultWebSocketEngine
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Buffer
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * Runs the app's own AniList queries (anilist.model) through Apollo over an OkHttpClient carrying the app's setting
 * (app.net.StubRoute) to the local stand-in (stubs/anilist), and checks the answers come from stubs/anilist/data.json.
 */
class AniListStubTest {
    private lateinit var server: StubServer

    /** The shared client as app.di2.ModuleDefinitions kind 6 builds it. */
    private val base = OkHttpClient.Builder().addInterceptor(StubRoute).build()

    /**
     * The AniList client as app.di2.ModuleDefinitions kind 16 builds it on top of the shared client. A copy for now:
     * ModuleDefinitions is still outside the build (it names classes the tree doesn't hold yet), so the test can't
     * ask it for the client.
     */
    private val apollo: ApolloClient by lazy {
        // newBuilder keeps base's StubRoute interceptor and only adds timeouts. The same client
        // backs both the HTTP and the WebSocket engine.
        val client = base.newBuilder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
        ApolloClient.Builder()
            .serverUrl("https://graphql.anilist.co")
            .httpEngine(DefaultHttpEngine(client))
            .webSocketEngine(DefaultWebSocketEngine(client))
            .httpHeaders(listOf(HttpHeader("Accept", "application/json"), HttpHeader("Content-Type", "application/json")))
            .build()
    }

    @Before
    fun start() {
        server = StubServer().start()
    }

    @After
    fun stop() {
        server.close()
    }

    @Test
    fun searchPageFiltersTheDataByTextAndType() = runBlocking {
        val query = SearchMediaPageQuery(
            q = Optional.present("attack on titan"),
            page = Optional.present(1),
            perPage = Optional.present(10),
            type = Optional.present(MediaType2.ANIME),
        )
        // execute() reports a transport failure in response.exception rather than throwing. The
        // two asserts below separate a failed call from a GraphQL error.
        val response = apollo.query(query).execute()
        assertNull(response.exception)
        assertTrue(response.errors.isNullOrEmpty())
        // The generated list holds nullable elements, so nulls are dropped before the ids are
        // compared in order.
        val media = response.data!!.page!!.media!!.filterNotNull()
        // The data file holds two anime and one manga of that name; the type keeps the anime, best match first.
        assertEquals(listOf(16498, 20958), media.map { it.id })
        assertEquals("Attack on Titan", media[0].title!!.english)
        assertEquals(MediaType2.ANIME, media[1].type)
    }

    @Test
    fun searchOneGivesTheBestMatch() = runBlocking {
        val response = apollo.query(SearchMediaQuery(Optional.present("frieren"))).execute()
        assertNull(response.exception)
        assertTrue(response.errors.isNullOrEmpty())
        val found = response.data!!.media!!
        assertEquals(TitleNames(romaji = "Sousou no Frieren", english = "Frieren: Beyond Journey's End"), found.title)
        assertEquals(PageNodes(listOf(NamedNode("Madhouse"))), found.studios)
        assertEquals(29, found.nextAiringEpisode!!.episode)
        assertEquals(2023, found.startDate!!.year)
        assertEquals(listOf("Adventure", "Drama", "Fantasy"), found.genres)
    }

    @Test
    fun searchWithoutMatchAnswersNotFound() = runBlocking {
        // With no match, media stays null and exactly one error comes back. single() fails on none
        // or several.
        val response = apollo.query(SearchMediaQuery(Optional.present("no such title anywhere"))).execute()
        assertNull(response.data?.media)
        assertEquals("Not Found.", response.errors!!.single().message)
    }

    @Test
    fun saveStoresTheEntry() = runBlocking {
        // A copy of apollo that adds the bearer header to each request. apollo itself stays
        // without it, which the refusal below needs.
        val signedIn = apollo.newBuilder().addHttpHeader("Authorization", "Bearer stub-token").build()
        // Positional arguments: media 5114, status CURRENT, progress 3, as the asserts on saved
        // confirm.
        val mutation = SaveMediaListEntryMutation(Optional.present(5114), Optional.present(Kind.CURRENT), Optional.present(3))
        val saved = signedIn.mutation(mutation).execute().data!!.saveMediaListEntry!!
        assertEquals(5114, saved.mediaId)
        assertEquals(Kind.CURRENT, saved.status)
        assertEquals(3, saved.progress)
        // The entry is kept: the viewer's list now holds it, read back over plain HTTP.
        val list = post(
            """{"query":"query { MediaListCollection(userId: 7001, type: ANIME) { lists { status entries { id mediaId progress media { title { english } } } } } }"}""",
        )
        // contains() matches compact JSON with no spaces. The whole list text is the failure
        // message.
        assertTrue(list, list.contains("\"mediaId\":5114,\"progress\":3"))
        assertTrue(list, list.contains("Fullmetal Alchemist: Brotherhood"))
        // Without a token AniList refuses the mutation.
        val refused = apollo.mutation(mutation).execute()
        assertEquals("Invalid token", refused.errors!!.single().message)
    }

    /**
     * Lazy, so it is built from the lazy apollo on first use. It is the same header copy as the
     * local one in saveStoresTheEntry.
     */
    private val signedIn: ApolloClient by lazy { apollo.newBuilder().addHttpHeader("Authorization", "Bearer stub-token").build() }

    /**
     * Builds the request straight from the operation, so queries and the mutation share one path.
     * single() fails if the flow gives no response or more than one.
     */
    private suspend fun <D : Operation.Data> readBack(operation: Operation<D>) =
        signedIn.executeAsFlow(ApolloRequest.Builder(operation).build()).single()

    @Test
    fun everyDocumentOfTheAppIsAnswered() {
        // One instance of each operation, with ids the data file answers. Optional.absent() leaves
        // that variable out of the request.
        val operations: List<Operation<*>> = listOf(
            EnrichTitlesByIdQuery(Optional.absent(), Optional.present(1)),
            EnrichTitlesSearchQuery(Optional.present("bebop"), Optional.present(5)),
            EpisodeArtworkQuery(Optional.present(5114), Optional.absent()),
            EpisodeCheckByIdsQuery(Optional.present(listOf(16498, 1)), Optional.present(1), Optional.present(50)),
            EpisodeCheckByMalIdsQuery(Optional.present(listOf(25777)), Optional.present(1), Optional.present(50)),
            FranchiseLinksByIdsQuery(Optional.present(listOf(53390)), Optional.present(1), Optional.present(50)),
            FranchiseLinksByMalIdsQuery(Optional.present(listOf(16498)), Optional.present(1), Optional.present(50)),
            MediaByIdQuery(Optional.present(5)),
            MediaListCollectionChunkQuery(Optional.present(7001), Optional.present(1), Optional.present(50)),
            RecommendationsBatchQuery(Optional.present(listOf(1)), Optional.present(1)),
            SearchMediaPageQuery(Optional.present("cowboy"), Optional.present(1), Optional.present(5), Optional.present(MediaType2.ANIME)),
            SearchMediaQuery(Optional.present("bebop")),
            TitleEnrichmentQuery(Optional.present(154587)),
            TrendingMediaQuery(Optional.present(1), Optional.present(2)),
            ViewerIdQuery(),
            SaveMediaListEntryMutation(Optional.present(16498), Optional.present(Kind.PLANNING), Optional.present(0)),
        )
        // Checks each operation twice, as raw JSON and then through Apollo. The result maps the
        // operation's name to its data serialised as JSON.
        val answers = operations.associate { operation ->
            // The request body exactly as Apollo composes it for the app.
            val request = DefaultHttpRequestComposer("https://graphql.anilist.co").compose(ApolloRequest.Builder(operation).build())
            // Writes the composed body into an okio Buffer and reads it back as a UTF-8 string for
            // post().
            val body = Buffer().also { request.body!!.writeTo(it) }.readUtf8()
            // gson (below) keeps whole numbers as Long. A re-serialised id therefore prints as
            // 16498, not 16498.0, which the substring checks at the end rely on.
            val answer = gson.fromJson(post(body, "Bearer stub-token"), Map::class.java)
            assertNull("${operation.name()}: $answer", answer["errors"])
            assertTrue("${operation.name()}: $answer", (answer["data"] as Map<*, *>).values.all { it != null })
            // And the same answer read back by Apollo into the app's models.
            val read = runBlocking { readBack(operation) }
            assertNull("${operation.name()}: ${read.exception}", read.exception)
            assertTrue("${operation.name()}: ${read.errors}", read.errors.isNullOrEmpty())
            assertTrue(operation.name(), read.data != null)
            // name() carries no Query or Mutation suffix, so the keys are e.g. "EnrichTitlesById"
            // and "ViewerId", as the lookups below use.
            operation.name() to gson.toJson(answer["data"])
        }
        // gson.toJson writes compact JSON. These checks match exact key and value runs, and print
        // the whole answer on failure.
        assertTrue(answers["EnrichTitlesById"]!!, answers["EnrichTitlesById"]!!.contains("\"romaji\":\"Cowboy Bebop\""))
        assertTrue(answers["EpisodeCheckByIds"]!!, answers["EpisodeCheckByIds"]!!.contains("\"relationType\":\"SEQUEL\",\"node\":{\"id\":20958"))
        assertTrue(answers["FranchiseLinksByMalIds"]!!, answers["FranchiseLinksByMalIds"]!!.contains("\"relationType\":\"SOURCE\",\"node\":{\"id\":53390,\"idMal\":23390,\"type\":\"MANGA\""))
        assertTrue(answers["RecommendationsBatch"]!!, answers["RecommendationsBatch"]!!.contains("\"rating\":310,\"mediaRecommendation\":{\"id\":5114"))
        assertTrue(answers["TrendingMedia"]!!, answers["TrendingMedia"]!!.contains("\"media\":[{\"id\":154587"))
        assertTrue(answers["ViewerId"]!!, answers["ViewerId"]!!.contains("\"id\":7001"))
        assertTrue(answers["MediaListCollectionChunk"]!!, answers["MediaListCollectionChunk"]!!.contains("\"mediaId\":154587"))
    }

    @Test
    fun hostWithoutStandInGets404() {
        // use() closes the response, and its body with it, after the code is read.
        base.newCall(Request.Builder().url("https://api.example.invalid/v1/x").build()).execute().use {
            assertEquals(404, it.code)
        }
    }

    /**
     * Initialised with the instance, before any test method runs, even though it is declared after
     * them.
     */
    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()

    /**
     * Sends a raw JSON body through base, not Apollo, adding Authorization only when given. It
     * returns the body text, and use() closes the response.
     */
    private fun post(body: String, authorization: String? = null): String {
        val request = Request.Builder().url("https://graphql.anilist.co/").post(body.toRequestBody("application/json".toMediaType()))
        authorization?.let { request.header("Authorization", it) }
        return base.newCall(request.build()).execute().use { it.body!!.string() }
    }
}
