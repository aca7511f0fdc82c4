package ai.provider

import android.app.Application
import app.net.StubRoute
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.StubServer

/** Job 52: a saved key is tested and routed through the provider stand-in (stubs/ai); a refused key fails over to an error. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FailoverRouterTest {
    private lateinit var server: StubServer
    private val endpoint = AiEndpoint(OkHttpClient.Builder().addInterceptor(StubRoute).build())

    @Before
    fun start() {
        server = StubServer().start()
    }

    @After
    fun stop() = server.close()

    @Test
    fun aKeyIsTestedAndRequestsAreRoutedToItsProvider() = runBlocking {
        val store = CredentialsStore(RuntimeEnvironment.getApplication())
        val router = FailoverRouter(store, endpoint, AiProvider(store))
        assertTrue(router.connect("Атака титанов", "Answer in JSON.", true).exceptionOrNull() is NoProviderException)

        assertTrue(endpoint.resolve(AnimeEntry.OPENROUTER, "sk-or-test").isSuccess)
        assertTrue(endpoint.resolve(AnimeEntry.OPENROUTER, "sk-wrong").isFailure)
        store.save(AnimeEntry.OPENROUTER, " sk-or-test ")
        assertEquals(listOf(AnimeEntry.OPENROUTER), AiProvider(store).rankedProviders(false))

        val reply = router.connect("Переведи: Атака титанов", "Answer in JSON.", true).getOrThrow()
        assertEquals(AnimeEntry.OPENROUTER, reply.provider)
        assertEquals("""{"english":"Attack on Titan"}""", reply.text)

        store.save(AnimeEntry.OPENROUTER, "sk-or-limited")
        val limited = router.connect("Атака титанов", "Answer in JSON.", true).exceptionOrNull()
        assertEquals(7L, (limited as ApiException.RateLimit).retryAfterSeconds)
    }
}
