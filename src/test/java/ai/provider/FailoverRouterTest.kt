package ai.provider

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/**
 * Through the program's Koin: saved keys are tested and ranked (providers that answer first), a call goes
 * to the first-ranked provider and, when that one fails, to the next (OpenRouter's and Gemini's request shapes,
 * stubs/ai); when every provider fails, the rate limit with the shortest wait is returned.
 */
@RunWith(RobolectricTestRunner::class)
class FailoverRouterTest {
    private val server = StubServer().start()

    @After
    fun stop() {
        server.close()
        stopKoin()
    }

    @Test
    fun keysAreTestedAndRankedAndAFailingProviderFailsOverToTheNext() = runBlocking {
        val koin = GlobalContext.get()
        val store = koin.get<CredentialsStore>()
        val endpoint = koin.get<AiEndpoint>()
        val router = koin.get<FailoverRouter>()
        assertTrue(router.connect("Атака титанов", "Answer in JSON.", true).exceptionOrNull() is NoProviderException)

        assertTrue(endpoint.resolve(AnimeEntry.OPENROUTER, "sk-or-test").isSuccess)
        assertTrue(endpoint.resolve(AnimeEntry.GEMINI, GEMINI_KEY).isSuccess)
        assertTrue(endpoint.resolve(AnimeEntry.OPENROUTER, "sk-wrong").isFailure)
        store.save(AnimeEntry.GEMINI, GEMINI_LIMITED)
        store.save(AnimeEntry.OPENROUTER, " sk-or-test ")
        assertEquals(listOf(AnimeEntry.OPENROUTER, AnimeEntry.GEMINI), koin.get<AiProvider>().rankedProviders(false))
        assertEquals(AnimeEntry.OPENROUTER, router.connect("Переведи: Атака титанов", "Answer in JSON.", true).getOrThrow().provider)

        // The ranking stands while the same providers have keys; the first one now refuses, so the call moves on.
        store.save(AnimeEntry.GEMINI, GEMINI_KEY)
        store.save(AnimeEntry.OPENROUTER, "sk-or-refused")
        val reply = router.connect("Переведи: Атака титанов", "Answer in JSON.", true).getOrThrow()
        assertEquals(AnimeEntry.GEMINI, reply.provider)
        assertEquals("""{"english":"Attack on Titan"}""", reply.text)

        store.save(AnimeEntry.GEMINI, GEMINI_LIMITED)
        val limited = router.connect("Атака титанов", "Answer in JSON.", true).exceptionOrNull()
        assertEquals(7L, (limited as ApiException.RateLimit).retryAfterSeconds)
    }

    private companion object {
        const val GEMINI_KEY = "AIzaStubKeyForTheGeminiStandIn0000000"
        const val GEMINI_LIMITED = "AIzaStubKeyRateLimitedByTheStandIn0000"
    }
}
