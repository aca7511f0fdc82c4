/*
 * Drives the activity through the Compose tree to store a WebDAV account and a Jellyfin account,
 * then takes both sources from the same Koin context and queries them directly, so the asserted
 * URLs come from the saved settings. Each test instance starts its own stub server, which is
 * closed with Koin after the test. The second test checks the credential scope alone, without the
 * UI.
 */
package app.episodes2

import androidx.compose.ui.platform.ViewRootForTest
import app.anilist.Language
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import app.library.model.Anime
import app.library.model.MediaType2
import app.ops.FoundHosters
import app.sync.AuthRepository
import com.example.myapplication.MainActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import start.ProcessStartRunner
import stubs.StubServer
import stubs.jellyfin.JellyfinServer
import stubs.webdav.WebDavServer

/**
 * The personal media servers through the program: the settings' Additional sources sheet, its own-server option; the WebDAV account's
 * connection test fails with a wrong password and passes with the right one, and it is saved; a Jellyfin server is
 * saved too. The program's WebDAV source then picks the title's file from the folder, and its Jellyfin source the
 * series' episode.
 */
@RunWith(ProcessStartRunner::class)
class WebDavSourceTest : ComposeScreen(20_000) {
    private val server = StubServer().start()

    /**
     * Clears the root callback first, so no later activity adds roots to this test's list, then
     * stops the server and Koin.
     */
    @After
    fun tearDown() { ViewRootForTest.onViewCreatedCallback = null; server.close(); stopKoin() }

    @Test
    fun serversAreAddedAndTheirFilesAndEpisodesList() {
        // With the choreographer paused, frames run only as the looper moves on in 16 ms steps, so
        // idleUntil is what moves the UI forward.
        forgetComposeKoin(); GlobalContext.get().get<AuthRepository>().setGuest(true); ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Each label is awaited before its click, because each click shows the next menu or sheet
        // only on a later frame.
        for (label in listOf("Menu", "Sync", "Settings", "Additional sources", "Your own server", "WebDAV")) { idleUntil { shown(label) }; click(label) }
        idleUntil { shown("Folder") }
        setText("Server address", "https://${WebDavServer.HOST}"); setText("Folder", "dav/Video"); setText("Username", "viewer")
        // The failure has to be on screen before the password changes, so the later success
        // belongs to the new password.
        setText("Password", "wrong"); click("Test")
        idleUntil { shown("Connection failed") }
        setText("Password", "app-password-1"); click("Test")
        idleUntil { shown("Connection works") }
        click("Save")
        // Seeing both texts together means the save finished and the server choice is back, with
        // the Jellyfin option ready to pick.
        idleUntil { shown("Settings saved") && shown("Jellyfin") }

        click("Jellyfin")
        idleUntil { shown("User ID") }
        setText("Server address", "https://${JellyfinServer.HOST}"); setText("User ID", "4a1b2c3d4e5f60718293a4b5c6d7e8f9")
        setText("Access token", "0f3c9d2b7a5e4c1f8b6a9d3e2c7f1a4b"); click("Save")
        idleUntil { shown("Settings saved") && shown("WebDAV") }

        val koin = GlobalContext.get()
        val movie = Anime(id = "1", title = "Your Name", episodes = 1, rating = 0f, imageFileName = null,
            orderIndex = 0, dateAdded = 0L, mediaType = MediaType2.MOVIE)
        val file = runBlocking { koin.get<WebDavSource>().search(SourceRequest(movie, 1, null, Language.EN)) }
        // The file sits in a Movies subfolder below the configured folder, with a year and a
        // quality in its name; single() also requires exactly one hoster with one video.
        assertTrue(((file as FoundHosters).hosters.single().videos!!.single().url).endsWith("/dav/Video/Movies/Your%20Name%20(2016)%201080p.mp4"))
        val series = Anime(id = "2", title = "Cowboy Bebop", episodes = 26, rating = 0f, imageFileName = null,
            orderIndex = 0, dateAdded = 0L, mediaType = MediaType2.SERIES, tmdbId = 30991)
        val episode = runBlocking { koin.get<RemoteSource>(named("jellyfin-source")).search(SourceRequest(series, 2, null, Language.EN)) }
        val video = (episode as FoundHosters).hosters.single().videos!!.single()
        assertEquals("https://${JellyfinServer.HOST}/Videos/s1e2/stream.mkv?Static=true&MediaSourceId=s1e2", video.url)
        // The saved access token travels in a request header, not in the URL.
        assertEquals("0f3c9d2b7a5e4c1f8b6a9d3e2c7f1a4b", video.headers["X-Emby-Token"])
    }

    /**
     * A folder address with a trailing slash still matches a file directly inside that folder.
     */
    @Test
    fun aFolderAddressEndingInASlashCoversItsFiles() =
        assertTrue(WebCredentialScope.of("https://${WebDavServer.HOST}/dav/Video/", "", false)!!.matches("https://${WebDavServer.HOST}/dav/Video/a.mp4"))
}
