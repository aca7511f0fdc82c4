package app.sync

import android.net.Uri
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.Github
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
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
 * Job 5: a provider sign-in of the app's Supabase client (Koin's, PKCE) comes back as the sign-in link
 * vetrocollection://auth-callback?code=...; exchanging its code, as MainActivity.handleSupabaseAuthIntent does,
 * finishes the session that AuthRepository reports.
 */
@RunWith(RobolectricTestRunner::class)
class SignInLinkTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun signInLinkFinishesTheSession() {
        StubServer().start().use {
            val koin = GlobalContext.get()
            val supabase = koin.get<SupabaseClient>()
            val repository = koin.get<AuthRepository>()
            // The browser's part: the provider page at the stand-in agrees at once and sends the link back.
            val url = supabase.auth.getOAuthUrl(Github, "vetrocollection://auth-callback")
            val link = koin.get<OkHttpClient>().newBuilder().followRedirects(false).build()
                .newCall(Request.Builder().url(url).build()).execute().use { Uri.parse(it.header("Location")) }
            assertEquals("vetrocollection", link.scheme)
            assertEquals("auth-callback", link.host)

            runBlocking {
                supabase.auth.exchangeCodeForSession(link.getQueryParameter("code")!!)
                assertTrue(repository.signedIn.first())
            }
            assertEquals("reader@example.org", repository.currentUserEmail())
        }
    }
}
