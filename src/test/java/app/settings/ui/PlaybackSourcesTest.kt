package app.settings.ui

import androidx.compose.runtime.mutableStateOf
import app.anilist.Language
import app.episodes2.SourceRequest
import app.library.model.Anime
import app.library.model.MediaType2
import app.media.gateway.SourceEngineResolver
import playback.StreamResolved
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.StubServer
import stubs.addons.StremioAddons

/**
 * Job 53's sources: a stremio:// link typed in the addon field installs the addon through the Koin-built playback
 * sources view model; removing it reloads the list and says so; text that is no link is refused.
 */
@RunWith(RobolectricTestRunner::class)
class PlaybackSourcesTest {
    @After fun tearDown() { stopKoin() }

    @Test
    fun addonLinkInstallsAndIsRemoved() = StubServer().start().use {
        val viewModel = GlobalContext.get().get<AiConnectViewModel>()
        val input = mutableStateOf(" stremio://${StremioAddons.HOST} ")
        AddonUrlAction(ViewStateHolder(viewModel.state.value, true, viewModel), input, 0).invoke()
        assertEquals("", input.value)
        val until = System.currentTimeMillis() + 15_000
        while (viewModel.state.value.customSources.isEmpty() && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); Thread.sleep(20)
        }
        val installed = viewModel.state.value.customSources.single()
        assertEquals("https://${StremioAddons.HOST}/manifest.json", installed.sourceUrl)
        // The installed addon races with the built-in sources (ProviderRegistry): a film by its IMDb id plays its stream.
        val film = Anime(id = "film", title = "The Shawshank Redemption", episodes = 1, rating = 0f, imageFileName = null,
            orderIndex = 0, dateAdded = 0L, mediaType = MediaType2.MOVIE, imdbId = "tt0111161")
        val resolved = runBlocking { GlobalContext.get().get<SourceEngineResolver>().resolve(SourceRequest(film, 1, null, Language.EN)) }
        assertTrue("$resolved", (resolved as StreamResolved).hosters.any { h -> h.videos.orEmpty().any { it.url == "https://files.video.stub/episode.wav" } })

        runBlocking { CustomSourceRemover(viewModel, viewModel.sourceEndpoint!!, installed.key).removeAndReset() }
        assertTrue(viewModel.state.value.customSources.isEmpty())
        assertEquals(PlaybackSourceMessage.CUSTOM_SOURCE_REMOVED, viewModel.state.value.message)

        input.value = "not a link"
        AddonUrlAction(ViewStateHolder(viewModel.state.value, true, viewModel), input, 0).invoke()
        assertEquals(PlaybackSourceMessage.CUSTOM_SOURCE_REJECTED, viewModel.state.value.message)
    }
}
