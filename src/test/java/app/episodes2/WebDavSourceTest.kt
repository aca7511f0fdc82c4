package app.episodes2

import android.app.Application
import app.anilist.Language
import app.library.model.Anime
import app.library.model.MediaType2
import app.net.StubRoute
import app.ops.FoundHosters
import app.ops.NoConfig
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
import stubs.jellyfin.JellyfinServer
import stubs.webdav.WebDavServer

/**
 * Job 22: the WebDAV account set up in the settings passes the connection check, and the WebDAV source lists the
 * folder and picks the title's file; a wrong password reads as no usable account. A saved Jellyfin account plays a
 * series episode from the user's library.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebDavSourceTest {
    private val stubs = StubServer().start()
    private val client = HttpClient(OkHttp) {
        engine { preconfigured = OkHttpClient.Builder().addInterceptor(StubRoute).build() }
        expectSuccess = false
    }

    @After
    fun stop() {
        client.close()
        stubs.close()
    }

    private fun config(password: String) = WebDavConfig(
        baseUrl = "https://${WebDavServer.HOST}", rootPath = "dav/Video", username = "viewer",
        password = password, downloadAllowed = true, allowInsecureHttp = false,
    )

    @Test
    fun savedAccountChecksAndFolderYieldsTheTitlesFile() = runBlocking {
        val pool = DefaultConnectionPool(RuntimeEnvironment.getApplication())
        val repository = ServerRepository(pool, ProviderRouter(client, client, emptyMap()))
        val account = AccountSettings(AccountKind.WEBDAV, baseUrl = "https://${WebDavServer.HOST}", rootPath = "dav/Video", username = "viewer")
        assertEquals(true, repository.checkConnection(account, "app-password-1", ""))
        assertEquals(false, repository.checkConnection(account, "wrong", ""))

        pool.saveDefault(config("app-password-1"))
        assertTrue(repository.getKindStatuses().single { it.kind == AccountKind.WEBDAV }.connected)

        val movie = Anime(id = "1", title = "Your Name", episodes = 1, rating = 0f, imageFileName = null,
            orderIndex = 0, dateAdded = 0L, mediaType = MediaType2.MOVIE)
        val request = SourceRequest(movie, 1, null, Language.entries.first())
        val found = WebDavSource(client) { pool.webDavConfig() }.search(request)
        assertTrue("$found", found is FoundHosters)
        val video = (found as FoundHosters).hosters.single().videos!!.single()
        assertTrue(video.url, video.url.endsWith("/dav/Video/Movies/Your%20Name%20(2016)%201080p.mp4"))

        assertEquals(NoConfig, WebDavSource(client) { config("wrong") }.search(request))
    }

    @Test
    fun jellyfinLibraryPlaysTheAskedEpisode() = runBlocking {
        val pool = DefaultConnectionPool(RuntimeEnvironment.getApplication())
        pool.saveServer(ServerType.JELLYFIN, PersonalMediaServerConfig(
            baseUrl = "https://${JellyfinServer.HOST}", userId = "4a1b2c3d4e5f60718293a4b5c6d7e8f9",
            accessToken = "0f3c9d2b7a5e4c1f8b6a9d3e2c7f1a4b", downloadAllowed = false, allowInsecureHttp = false))
        val series = Anime(id = "2", title = "Cowboy Bebop", episodes = 26, rating = 0f, imageFileName = null,
            orderIndex = 0, dateAdded = 0L, mediaType = MediaType2.SERIES, tmdbId = 30991)
        val found = RemoteSource(client, ServerType.JELLYFIN) { pool.serverConfigFor(ServerType.JELLYFIN) }
            .search(SourceRequest(series, 2, null, Language.entries.first()))
        assertTrue("$found", found is FoundHosters)
        val video = (found as FoundHosters).hosters.single().videos!!.single()
        assertEquals("https://${JellyfinServer.HOST}/Videos/s1e2/stream.mkv?Static=true&MediaSourceId=s1e2", video.url)
        assertEquals("0f3c9d2b7a5e4c1f8b6a9d3e2c7f1a4b", video.headers["X-Emby-Token"])
    }
}
