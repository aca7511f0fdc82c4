package app.jallero

import android.app.Application
import android.content.Context
import app.anilist.Language
import app.di.modules.VftPrefs
import app.di.modules.VftTorrentSource
import app.episodes2.SourceRequest
import app.library.model.Anime
import app.library.model.MediaType2
import app.ops.FoundHosters
import app.di.modules.TorrentSearcher
import app.di.modules.pirateBayQuery
import app.di.modules.rutorQuery
import app.di.modules.rutrackerQuery
import app.net.StubRoute
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServer

/**
 * A torrent search through the Jallero indexer stand-in (stubs/jallero, served by stubs.StubServer at the
 * indexer's default address) returns torrents.
 */
@RunWith(RobolectricTestRunner::class)
class JalleroSearchTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun startStub() {
        server = StubServer().start()
        // jallero_url keeps its default, http://127.0.0.1:9117; the setting sends it to the stand-in.
        context.getSharedPreferences(VftPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean("jallero_enabled", true)
            .putString("jallero_api_key", "stub-key")
            .commit()
    }

    @After
    fun stopStub() {
        server.close()
        stopKoin()
    }

    private fun client() = JalleroClient(OkHttpClient.Builder().addInterceptor(StubRoute).build(), VftPrefs(context))

    @Test
    fun searchReturnsTheIndexersTorrents() = runBlocking {
        val items = client().search("Dark")

        // The music release is in another category; the release without a hash or magnet is dropped.
        assertEquals(2, items.size)
        val first = items[0]
        // Its InfoHash is JSON null, as the indexer sends an unknown hash: the hash comes from the magnet.
        assertEquals("0123456789abcdef0123456789abcdef01234567", first.infoHash)
        assertTrue(first.magnetUrl.startsWith("magnet:?xt=urn:btih:"))
        assertEquals(42, first.seeders)
        assertEquals(2017, first.parsedInfo.year)
        assertEquals("1080p", first.parsedInfo.quality)
        // No magnet in the answer: one is built from the hash.
        assertTrue(items[1].magnetUrl.startsWith("magnet:?xt=urn:btih:89abcdef"))
        assertEquals(1, client().search("dark 2017").size)
    }

    @Test
    fun anIndexerAnsweringNothingYieldsNoTorrents() = runBlocking {
        assertEquals(emptyList<Any>(), client().search("Nothing of the kind"))
        // A wrong key is refused by the indexer.
        context.getSharedPreferences(VftPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("jallero_api_key", "other").commit()
        assertEquals(emptyList<Any>(), client().search("Dark"))
    }

    @Test
    fun theTrackersAreSearchedThroughTheirStandIns() = runBlocking {
        // The program's Koin start builds the searcher and the torrent source.
        val searcher = GlobalContext.get().get<TorrentSearcher>()

        val rutor = searcher.rutorQuery("dark")()
        assertEquals(listOf("a1b2c3d4e5f60718293a4b5c6d7e8f9012345678", "b2c3d4e5f60718293a4b5c6d7e8f901234567890"), rutor.map { it.infoHash })
        assertEquals(12884901888L, rutor[0].sizeBytes)
        assertEquals(42, rutor[0].seeders)
        // The Pirate Bay keeps its video categories: the audiobook is left out.
        assertEquals(listOf("Dark S02 720p WEBRip x265"), searcher.pirateBayQuery("dark s02")().map { it.title })
        assertEquals(emptyList<Any>(), searcher.pirateBayQuery("dune")())
        // Nyaa lists the anime releases.
        val frieren = searcher.nyaaScraper.search("frieren")
        assertEquals(310, frieren.single().seeders)
        assertEquals(emptyList<Any>(), searcher.nyaaScraper.search("dark"))
        // RuTracker shows its results only to a signed-in session, which the app does not hold.
        assertEquals(emptyList<Any>(), searcher.rutrackerQuery("dark")())

        // The torrent source of the media repository: the releases of every tracker, most seeded first, each
        // streaming from the local stream server (TorrServer is off).
        val source = GlobalContext.get().get<VftTorrentSource>()
        val anime = Anime(id = "dark", title = "Dark", episodes = 10, rating = 0f, imageFileName = null, orderIndex = 0, dateAdded = 0L, mediaType = MediaType2.SERIES)
        val found = source.search(SourceRequest(anime, 1, null, Language.RU)) as FoundHosters
        assertTrue(found.hosters.isNotEmpty())
        assertTrue(found.hosters[0].url, found.hosters[0].url.startsWith("vft://torrents/dark/"))
        val video = found.hosters[0].videos!!.single()
        assertTrue(video.url, video.url.startsWith("http://127.0.0.1:${source.localStreamServer.port}/stream/"))
        assertTrue(video.url, video.url.endsWith("?season=1&episode=1"))
    }
}
