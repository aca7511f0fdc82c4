/*
 * Exercises AuthRepository against a Supabase client whose HTTP calls are routed to a local
 * StubServer carrying a SupabaseAuth handler. setUp builds a fresh server, client and repository
 * before every test, and tearDown closes the server, so each test starts signed out. The tests
 * cover email sign-in success and failure, how each outcome affects guest mode, and the address
 * sent for a reset mail.
 */
package app.sync

import android.app.Application
import app.net.StubRoute
import io.ktor.client.engine.okhttp.OkHttp
import org.robolectric.RuntimeEnvironment
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.MemoryCodeVerifierCache
import io.github.jan.supabase.auth.MemorySessionManager
import io.github.jan.supabase.createSupabaseClient
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StubServer
import stubs.supabase.SupabaseAuth

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthRepositoryTest {
    private val auth = SupabaseAuth()
    private lateinit var server: StubServer
    private lateinit var supabase: SupabaseClient
    private lateinit var repository: AuthRepository

    @Before
    fun setUp() {
        server = StubServer(StubServer.defaultHandlers() + (SupabaseAuth.HOST to auth)).start()
        supabase = createSupabaseClient("https://${SupabaseAuth.HOST}", "anon-key") {
            // The setting reaches the Supabase client through its OkHttp engine.
            httpEngine = OkHttp.create { addInterceptor(StubRoute) }
            // Sessions and PKCE verifiers live in memory only. With stored-session loading,
            // background refresh and lifecycle hooks turned off, the client changes state only
            // through the calls the tests make.
            install(Auth) {
                sessionManager = MemorySessionManager()
                codeVerifierCache = MemoryCodeVerifierCache()
                autoLoadFromStorage = false
                alwaysAutoRefresh = false
                enableLifecycleCallbacks = false
            }
        }
        repository = AuthRepository(supabase, RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        server.close()
    }

    @Test
    fun signsInWithEmailAndPassword() = runBlocking {
        // Guest mode is switched on first so the outcome shows whether sign-in clears it.
        repository.setGuest(true)
        // signInWithEmail(email, password) signs in with the email provider.
        val result = repository.signInWithEmail("reader@example.org", "correct horse")

        // The failure's exception text is the assertion message, so a failed run shows why the
        // sign-in broke.
        assertTrue(result.exceptionOrNull()?.toString(), result.isSuccess)
        assertTrue(repository.signedIn.first())
        assertEquals("reader@example.org", repository.currentUserEmail())
        assertFalse(repository.isGuest())
    }

    @Test
    fun refusesWrongPassword() = runBlocking {
        repository.setGuest(true)
        val result = repository.signInWithEmail("reader@example.org", "wrong")

        assertTrue(result.isFailure)
        assertEquals("Invalid login credentials", result.exceptionOrNull()?.message)
        assertFalse(repository.signedIn.first())
        // A failed attempt keeps the previous mode.
        assertTrue(repository.isGuest())
    }

    @Test
    fun sendsPasswordResetMailToTrimmedAddress() = runBlocking {
        val result = repository.register("  reader@example.org ")

        assertTrue(result.exceptionOrNull()?.toString(), result.isSuccess)
        // resetRequests records each address the handler received; a single trimmed entry shows
        // the spaces were removed before the request was sent.
        assertEquals(listOf("reader@example.org"), auth.resetRequests)
    }
}
