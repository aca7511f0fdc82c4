package stubs

import anilist.model.SaveMediaListEntryMutation
import anilist.model.SearchMediaPageQuery
import anilist.model.SearchMediaQuery
import app.empty.Kind
import app.empty.MediaType2
import app.net.StubRoute
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.network.http.DefaultHttpEngine
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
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

    /** The AniList client as app.di2.ModuleDefinitions kind 16 builds it on top of the shared client. */
    private val apollo: ApolloClient by lazy {
        val client = base.newBuilder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
        ApolloClient.Builder()
            .serverUrl("https://graphql.anilist.co")
            .httpEngine(DefaultHttpEngine(client))
            .addHttpHeader("Accept", "application/json")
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
        val response = apollo.query(query).execute()
        assertNull(response.exception)
        assertTrue(response.errors.isNullOrEmpty())
        val media = response.data!!.page!!.media!!.filterNotNull()
        // The data file holds two anime and one manga of that name; the type keeps the anime, best match first.
        assertEquals(listOf(16498, 20958), media.map { it.id })
        assertEquals("Attack on Titan", media[0].title!!.english)
        assertEquals(MediaType2.ANIME, media[1].type)
    }

    @Test
    fun searchOneGivesTheBestMatch() {
        // The app's own document, sent over plain HTTP: Apollo's reading of this answer waits on the
        // anilist-graphql part (MediaDetailsAdapter reads its nested objects without obj()).
        val document = SearchMediaQuery(Optional.present("frieren")).document()
        val answer = post("""{"query":${gson.toJson(document)},"variables":{"q":"frieren"}}""")
        @Suppress("UNCHECKED_CAST")
        val found = (gson.fromJson(answer, Map::class.java)["data"] as Map<String, Map<String, Any?>>)["Media"]!!
        assertEquals(mapOf("romaji" to "Sousou no Frieren", "english" to "Frieren: Beyond Journey's End"), found["title"])
        assertEquals(mapOf("nodes" to listOf(mapOf("name" to "Madhouse"))), found["studios"])
        assertEquals(29.0, (found["nextAiringEpisode"] as Map<*, *>)["episode"])
        assertEquals(2023.0, (found["startDate"] as Map<*, *>)["year"])
    }

    @Test
    fun searchWithoutMatchAnswersNotFound() = runBlocking {
        val response = apollo.query(SearchMediaQuery(Optional.present("no such title anywhere"))).execute()
        assertNull(response.data?.media)
        assertEquals("Not Found.", response.errors!!.single().message)
    }

    @Test
    fun saveStoresTheEntry() = runBlocking {
        val signedIn = apollo.newBuilder().addHttpHeader("Authorization", "Bearer stub-token").build()
        val mutation = SaveMediaListEntryMutation(Optional.present(5114), Optional.present(Kind.CURRENT), Optional.present(3))
        val saved = signedIn.mutation(mutation).execute().data!!.saveMediaListEntry!!
        assertEquals(5114, saved.mediaId)
        assertEquals(Kind.CURRENT, saved.status)
        assertEquals(3, saved.progress)
        // The entry is kept: the viewer's list now holds it, read back over plain HTTP.
        val list = post(
            """{"query":"query { MediaListCollection(userId: 7001, type: ANIME) { lists { status entries { id mediaId progress media { title { english } } } } } }"}""",
        )
        assertTrue(list, list.contains("\"mediaId\":5114,\"progress\":3"))
        assertTrue(list, list.contains("Fullmetal Alchemist: Brotherhood"))
        // Without a token AniList refuses the mutation.
        val refused = apollo.mutation(mutation).execute()
        assertEquals("Invalid token", refused.errors!!.single().message)
    }

    @Test
    fun hostWithoutStandInGets404() {
        base.newCall(Request.Builder().url("https://api.example.invalid/v1/x").build()).execute().use {
            assertEquals(404, it.code)
        }
    }

    private val gson = Gson()

    private fun post(body: String): String =
        base.newCall(
            Request.Builder().url("https://graphql.anilist.co/").post(body.toRequestBody("application/json".toMediaType())).build(),
        ).execute().use { it.body!!.string() }
}
