/*
 * Builds a MediaRepository with SmotrimProvider as its only provider, over a Ktor client whose
 * OkHttp engine carries StubRoute. It resolves the series Dark for episodes 2 and 3 while a
 * StubServer is open. Episode 2 must give one hoster with one video URL, and episode 3 an empty
 * StreamResolved.
 */
package app.ops

import android.app.Application
import app.anilist.Language
import app.episodes2.MediaRepository
import app.episodes2.SourceRequest
import app.library.model.Anime
import app.library.model.MediaType2
import app.net.StubRoute
import com.example.myapplication.media.source.movieseries.MovieSeriesSource
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import playback.StreamResolved
import stubs.StubServer

/** A series resolves to its episode's HLS stream through smotrim.ru (stubs/smotrim); an episode past the free ones finds nothing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmotrimProviderTest {

    @Test
    fun aFreeEpisodeResolvesToItsStream() = StubServer().start().use {
        val client = HttpClient(OkHttp) { engine { preconfigured = OkHttpClient.Builder().addInterceptor(StubRoute).build() } }
        val engine = MediaRepository(listOf(SmotrimProvider(client)), MovieSeriesSource(RuntimeEnvironment.getApplication()))
        // Only the episode number changes between requests; apart from the titles, the episode
        // count of 3 and the SERIES type, the Anime fields are zeros or null.
        fun request(episode: Int) = SourceRequest(
            Anime(
                id = "dark", title = "Dark", titleRu = "Тьма", episodes = 3, rating = 0f, imageFileName = null,
                orderIndex = 0, dateAdded = 0L, mediaType = MediaType2.SERIES,
            ),
            episode, null, Language.RU,
        )
        // The cast throws ClassCastException if resolve returns any other result type.
        val found = runBlocking { engine.resolve(request(2)) } as StreamResolved
        assertEquals("https://cdn.video.stub/master.m3u8?video=5002", found.hosters.single().videos!!.single().url)
        // Equality with StreamResolved(emptyList()) means resolve returned the same result type
        // with no hosters.
        assertEquals(StreamResolved(emptyList()), runBlocking { engine.resolve(request(3)) })
        // The client is closed inside use, before the server is closed.
        client.close()
    }
}
