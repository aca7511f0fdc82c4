/*
 * Checks that a browsable VIEW intent on the Shikimori redirect URL resolves to MainActivity, and
 * that creating the activity with that intent connects MediaLibrary to the provider. The URI is
 * the provider's redirect URL with a code query appended. Once the activity is created, the test
 * polls the Koin-provided MediaLibrary, because the connection completes later against the stub
 * server.
 */
package com.example.myapplication

import android.content.Intent
import android.net.Uri
import app.rates.MediaLibrary
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import providers.AuthProvider
import start.ProcessStartRunner
import stubs.StubServer

/** The provider OAuth redirect through the start: Shikimori's OAuth redirect reaches MainActivity by the manifest, and its code becomes a stored token. */
@RunWith(ProcessStartRunner::class)
class ProviderRedirectTest {
    /**
     * A stub server is started for each test instance, and tearDown closes it and stops Koin.
     */
    private val server = StubServer().start()

    @After fun tearDown() { server.close(); stopKoin() }

    @Test
    fun providerRedirectStoresItsToken() {
        val app = RuntimeEnvironment.getApplication()
        val uri = Uri.parse(MediaLibrary.redirectUrlOf(AuthProvider.SHIKIMORI) + "?code=code-from-redirect")
        val intent = Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
        // With flags 0, resolution goes through the manifest's intent filters; if nothing matches,
        // the !! fails the test.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        Robolectric.buildActivity(MainActivity::class.java, intent).create()
        val library = GlobalContext.get().get<MediaLibrary>()
        val until = System.currentTimeMillis() + 10_000
        // Polls every 50 ms until the provider is connected or ten seconds pass, and the assertion
        // below reports a timeout.
        while (!library.isConnected(AuthProvider.SHIKIMORI) && System.currentTimeMillis() < until) Thread.sleep(50)
        assertTrue(library.isConnected(AuthProvider.SHIKIMORI))
    }
}
