package app.jallero

import android.app.Application
import android.content.Context
import app.di.modules.VftPrefs
import com.sun.net.httpserver.HttpServer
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
import java.io.File
import java.net.InetSocketAddress

/** Job 23: a torrent search through the Jallero indexer stand-in (stubs/jallero) returns torrents. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JalleroSearchTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    private var body: String = ""
    private val queries = mutableListOf<String>()

    @Before
    fun startStub() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/api/v2.0/indexers/all/results") { exchange ->
            queries += exchange.requestURI.rawQuery.orEmpty()
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        context.getSharedPreferences(VftPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean("jallero_enabled", true)
            .putString("jallero_url", "http://127.0.0.1:${server.address.port}")
            .putString("jallero_api_key", "stub-key")
            .commit()
    }

    @After
    fun stopStub() = server.stop(0)

    private fun client() = JalleroClient(OkHttpClient(), VftPrefs(context))

    @Test
    fun searchReturnsTheIndexersTorrents() = runBlocking {
        body = File("stubs/jallero/results.json").readText()
        val items = client().search("Dark 2017")

        assertEquals(2, items.size)
        val first = items[0]
        assertEquals("0123456789abcdef0123456789abcdef01234567", first.infoHash)
        assertTrue(first.magnetUrl.startsWith("magnet:?xt=urn:btih:"))
        assertEquals(42, first.seeders)
        assertEquals(2017, first.parsedInfo.year)
        assertEquals("1080p", first.parsedInfo.quality)
        // No magnet in the answer: one is built from the hash.
        assertTrue(items[1].magnetUrl.startsWith("magnet:?xt=urn:btih:89abcdef"))
        assertTrue(queries.single().contains("apikey=stub-key&Query=Dark%202017"))
    }

    @Test
    fun anIndexerAnsweringNothingYieldsNoTorrents() = runBlocking {
        body = ""
        assertEquals(emptyList<Any>(), client().search("Dark"))
    }
}
