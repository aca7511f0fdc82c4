package app.audiobook

import ai.provider.AiEndpoint
import ai.provider.AiProvider
import ai.provider.AnimeEntry
import ai.provider.CredentialsStore
import ai.provider.FailoverRouter
import android.app.Application
import app.anilist.RateLimiter
import app.media2.CachedHttp
import app.media2.ModelSort
import app.media2.OpenLibraryProvider
import app.net.StubRoute
import app.wikidata.WikidataClient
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.StubServer

/**
 * Job 39: a Russian book title resolves to its official English title and authors through the AI stand-in; the
 * search asks Wikidata and Open Library first (their stand-ins), the model only when they find nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LlmTitleResolverTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer().start()
    }

    @After
    fun stop() = server.close()

    @Test
    fun aTitleResolvesThroughTheModel() = runBlocking {
        val store = CredentialsStore(RuntimeEnvironment.getApplication())
        store.save(AnimeEntry.OPENROUTER, "sk-or-test")
        val endpoint = AiEndpoint(OkHttpClient.Builder().addInterceptor(StubRoute).build())
        val resolver = LlmTitleResolver(FailoverRouter(store, endpoint, AiProvider(store)))

        val identity = resolver.resolveEnglishTitle("Пикник на обочине", listOf("Аркадий Стругацкий", "Борис Стругацкий"))
        assertEquals(BookIdentity("Roadside Picnic", listOf("Arkady Strugatsky", "Boris Strugatsky")), identity)
        assertNull(resolver.resolveEnglishTitle("Неизвестная книга", listOf("Автор")))
        assertEquals(1, resolver.pickCandidate("Пикник на обочине", emptyList(), arrayListOf("Hard to Be a God", "Roadside Picnic")))
    }

    @Test
    fun aTitleResolvesThroughWikidataAndOpenLibrary() = runBlocking {
        val ok = OkHttpClient.Builder().addInterceptor(StubRoute).build()
        val http = CachedHttp(HttpClient(OkHttp) { engine { preconfigured = ok } }, null, ModelSort())
        val search = SearchRepository(OpenLibraryProvider(http, RateLimiter(5.0, 5.0)), WikidataClient(http, null), null)

        // Wikidata's novel and Open Library's work agree on one English title (the film of that name is no book).
        assertEquals(listOf("Roadside Picnic"), search.resolveTitle("Пикник на обочине", listOf("Arkady Strugatsky")))
        // Only Open Library knows this one, by its Russian edition.
        assertEquals(listOf("Hard to Be a God"), search.resolveTitle("Трудно быть богом", listOf("Boris Strugatsky")))
        // An author who wrote none of the matching works: nothing found.
        assertEquals(emptyList<String>(), search.resolveTitle("Мастер и Маргарита", listOf("Лев Толстой")))
    }
}
