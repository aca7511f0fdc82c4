package app.settings.ui

import androidx.compose.ui.platform.ViewRootForTest
import app.anilist.Language
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import app.episodes2.SourceRequest
import app.library.model.Anime
import app.library.model.MediaType2
import app.media.gateway.SourceEngineResolver
import app.sync.AuthRepository
import com.example.myapplication.MainActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import playback.StreamResolved
import start.ProcessStartRunner
import stubs.StubServer
import stubs.addons.StremioAddons

/**
 * The custom sources through the program: the settings' Additional sources sheet, its Stremio addon option; text that is no link
 * is refused, the stand-in addon's stremio:// link installs and lists, a film plays its stream, and Remove takes it away.
 */
@RunWith(ProcessStartRunner::class)
class PlaybackSourcesTest : ComposeScreen(20_000) {
    private val server = StubServer().start()

    @After
    fun tearDown() { ViewRootForTest.onViewCreatedCallback = null; server.close(); stopKoin() }

    @Test
    fun addonLinkInstallsListsAndIsRemoved() {
        forgetComposeKoin(); GlobalContext.get().get<AuthRepository>().setGuest(true); ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        for (label in listOf("Menu", "Sync", "Settings", "Additional sources", "Stremio addon")) { idleUntil { shown(label) }; click(label) }
        idleUntil { shown("Addon link") }
        setText("Addon link", "not a link"); click("Add addon")
        idleUntil { shown("Source was not added") && shown("Paste the link to the addon (its manifest.json)") }

        setText("Addon link", " stremio://${StremioAddons.HOST} "); click("Add addon")
        idleUntil { shown("Stub Streams") && shown("Source added") }
        // The installed addon races with the built-in sources: a film by its IMDb id plays its stream.
        val film = Anime(id = "film", title = "The Shawshank Redemption", episodes = 1, rating = 0f, imageFileName = null,
            orderIndex = 0, dateAdded = 0L, mediaType = MediaType2.MOVIE, imdbId = "tt0111161")
        val resolved = runBlocking { GlobalContext.get().get<SourceEngineResolver>().resolve(SourceRequest(film, 1, null, Language.EN)) }
        assertTrue("$resolved", (resolved as StreamResolved).hosters.any { h -> h.videos.orEmpty().any { it.url == "https://files.video.stub/episode.wav" } })

        click("Remove")
        idleUntil { shown("Source removed") && !shown("Stub Streams") }
    }
}
