/*
 * Installs a Stremio addon through SourceImporter from its https manifest link and checks the
 * installed entry. It then checks the definition kept by CustomMovieSeriesSource, shows that a
 * plain-http link is rejected, and removes the source. The importer and the registry share state:
 * entries added by importLink appear in both listInstalled and getSources. A removal through the
 * registry empties the importer's list.
 */
package app.sourceimport

import android.app.Application
import app.net.StubRoute
import com.example.myapplication.media.source.movieseries.custom.CustomMovieSeriesSource
import com.example.myapplication.media.source.movieseries.custom.InstalledSourceDefinition
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.StubServer
import stubs.addons.StremioAddons

/** A custom source installs from its manifest link, shows in the installed list, and is removed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SourceImporterTest {
    private val stubs = StubServer().start()
    /**
     * A Ktor client over OkHttp with StubRoute, so manifest requests reach StubServer.
     */
    private val client = HttpClient(OkHttp) {
        engine { preconfigured = OkHttpClient.Builder().addInterceptor(StubRoute).build() }
        // With expectSuccess off, Ktor does not throw on non-2xx responses, so the importer sees
        // each status itself.
        expectSuccess = false
    }

    @After
    fun stop() {
        client.close()
        stubs.close()
    }

    @Test
    fun installsFromManifestLinkAndIsRemoved() = runBlocking {
        // The registry is built on the Robolectric application. Each test instance gets a fresh
        // one.
        val registry = CustomMovieSeriesSource(RuntimeEnvironment.getApplication())
        val importer = SourceImporter(registry, SourceListParser(), client)

        // The message given to assertTrue below is the outcome itself, so a failure shows what
        // came back instead of Installed.
        val outcome = importer.importLink("https://${StremioAddons.HOST}/manifest.json")
        assertTrue("$outcome", outcome is Installed)
        val installed = importer.listInstalled().single()
        // The key is "stremio:" followed by the addon's id.
        assertEquals("stremio:stub.streams.example", installed.key)
        assertEquals("Stub Streams", installed.displayName)
        assertEquals("https://${StremioAddons.HOST}/manifest.json", installed.sourceUrl)
        val definition = registry.getSources().single().definition as InstalledSourceDefinition.Stremio
        // The base URL is the manifest link without "/manifest.json".
        assertEquals("https://${StremioAddons.HOST}", definition.baseUrl)

        // A plain-http link is refused before anything is fetched.
        assertTrue(importer.importLink("http://${StremioAddons.HOST}/manifest.json") is Rejected)

        // Removal goes through the registry, and the importer's list follows it, which shows that
        // the two read the same data.
        registry.removeSource(installed.key)
        assertTrue(importer.listInstalled().isEmpty())
    }
}
