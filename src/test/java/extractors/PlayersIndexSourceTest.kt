package extractors

import android.app.Application
import app.anilist.Language
import app.episodes2.MediaRepository
import app.episodes2.SourceRequest
import app.library.model.Anime
import app.library.model.MediaType2
import app.net.StubRoute
import app.ops.FoundHosters
import app.ops.NoResult
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.example.myapplication.media.source.movieseries.MovieSeriesSource
import playback.StreamResolved
import stubs.StubServer

/**
 * A title resolves to playable streams through a built-in source (the players index and a Playerjs
 * player, answered by stubs/kinobox); a title the index does not know yields the source's empty result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayersIndexSourceTest {
    private val server = StubServer().start()
    private val client = HttpClient(OkHttp) {
        engine { preconfigured = OkHttpClient.Builder().addInterceptor(StubRoute).build() }
    }
    private val source = KinobaseSource(PlayerJsExtractor(client), KinoboxPlayersClient(client))
    // The media gateway's source engine over two built-in sources, with the providers' health store.
    private val engine = MediaRepository(
        listOf(source, VibixSource(PlayerJsExtractor(client), KinoboxPlayersClient(client))),
        MovieSeriesSource(RuntimeEnvironment.getApplication()),
    )

    @After
    fun stop() {
        client.close()
        server.close()
    }

    private fun request(kinopoiskId: Int) = SourceRequest(
        anime = Anime(
            id = "dark", title = "Dark", titleRu = "Тьма", episodes = 10, rating = 0f, imageFileName = null,
            orderIndex = 0, dateAdded = 0L, mediaType = MediaType2.SERIES, kinopoiskId = kinopoiskId,
        ),
        episode = 1,
        seasonInfo = null,
        language = Language.RU,
    )

    @Test
    fun titleResolvesToPlayableStreams() = runBlocking {
        val result = source.search(request(1040419))

        assertTrue("$result", result is FoundHosters)
        val hoster = (result as FoundHosters).hosters.single()
        assertEquals("Kinobase · LostFilm", hoster.name)
        val videos = hoster.videos.orEmpty()
        assertEquals(listOf("720p", "1080p"), videos.map { it.quality })
        assertEquals("https://cdn.kinobox.tv/hls/1040419/1080/index.m3u8", videos[1].url)
        assertEquals(1080, videos[1].height)
        assertEquals("https://kinobox.tv/embed/kinobase/1040419", videos[1].headers["Referer"])

        // Through the source engine: both sources race; the 1080p stream nearest the preferred height comes first.
        val resolved = engine.resolve(request(1040419)) as StreamResolved
        assertEquals(listOf("LostFilm", "Vibix"), resolved.hosters.map { it.name.substringAfter("Kinobase · ") })
        assertEquals("https://cdn.kinobox.tv/hls/1040419/1080/index.m3u8", resolved.hosters[0].videos!!.first().url)
    }

    @Test
    fun unknownTitleGivesNoResult() = runBlocking {
        assertSame(NoResult, source.search(request(1)))
        // The engine's empty result: the sources searched and found nothing.
        assertEquals(StreamResolved(emptyList()), engine.resolve(request(1)))
    }
}
