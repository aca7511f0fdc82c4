package app.sync

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.example.myapplication.MainActivity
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
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import start.ProcessStartRunner
import stubs.StubServer

/**
 * A provider sign-in of the app's Supabase client (Koin's, PKCE) comes back as the sign-in link
 * vetrocollection://auth-callback?code=...; the manifest hands it to MainActivity, whose handleSupabaseAuthIntent
 * exchanges its code and finishes the session that AuthRepository reports.
 */
@RunWith(ProcessStartRunner::class)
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

            val app = RuntimeEnvironment.getApplication()
            val intent = Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
            assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
            Robolectric.buildActivity(MainActivity::class.java, intent).create()
            val until = System.currentTimeMillis() + 10_000
            while (!runBlocking { repository.signedIn.first() } && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            assertTrue(runBlocking { repository.signedIn.first() })
            assertEquals("reader@example.org", repository.currentUserEmail())
        }
    }

    /** A link with a code the server doesn't know is logged as a failed exchange, not thrown. */
    @Test
    fun anUnknownCodeIsLogged() {
        StubServer().start().use {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("vetrocollection://auth-callback?code=unknown"))
            Robolectric.buildActivity(MainActivity::class.java, intent).create()
            val until = System.currentTimeMillis() + 10_000
            while (ShadowLog.getLogsForTag("SupabaseAuthDeeplink").isEmpty() && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            assertTrue(ShadowLog.getLogsForTag("SupabaseAuthDeeplink").isNotEmpty())
        }
    }
}
