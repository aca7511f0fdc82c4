/*
 * Runs the whole app under Russian resources. It adds Cowboy Bebop from home, opens its Серии tab
 * and downloads episode 1 at 1080p. It waits for the Downloaded label, then compares the saved
 * file byte for byte with ProgressiveEpisode.wav(). A tap on the episode must then start
 * DownloadedPlayerActivity with a JSON episode list pointing at that file. Set-up starts the
 * server, resets Koin, makes the user a guest and pauses the choreographer before any activity
 * exists, and tear-down undoes it in reverse.
 */
package app.episodes

import android.content.Intent
import androidx.compose.ui.platform.ViewRootForTest
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import app.anilist.JsonConfig
import app.sync.AuthRepository
import com.example.myapplication.MainActivity
import com.example.myapplication.localplayer.model.LocalEpisode
import com.example.myapplication.localplayer.ui.DownloadedPlayerActivity
import android.os.Environment
import java.io.File
import java.time.Duration
import kotlinx.serialization.builtins.ListSerializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import start.ProcessStartRunner
import stubs.StubServer
import stubs.video.ProgressiveEpisode

/**
 * The episode download and the offline player from a title's Episodes tab, as a new user on a Russian phone: episode 1's download button resolves
 * the stream, the download worker fetches it from the stand-in host into the title's folder, the episode shows as
 * downloaded, and a tap on it opens the downloaded player on that file.
 */
@RunWith(ProcessStartRunner::class)
@Config(qualifiers = "ru")
class EpisodeDownloadTest : ComposeScreen(60_000) {
    /**
     * Built with the instance but started only in start() and closed in stop(), once per test.
     */
    private val server = StubServer()

    @Before
    fun start() {
        server.start()
        forgetComposeKoin()
        // Set before MainActivity is built in the test, so the first screen already sees a guest.
        GlobalContext.get().get<AuthRepository>().setGuest(true)
        ShadowChoreographer.setPaused(true)
        // With the choreographer paused, frames come only as the looper is advanced, each 16 ms
        // apart.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // Collects each new Compose view root into the inherited roots list.
        ViewRootForTest.onViewCreatedCallback = { roots += it }
    }

    @After
    fun stop() {
        // Cleared first so no later test keeps adding roots to this instance.
        ViewRootForTest.onViewCreatedCallback = null
        server.close()
        stopKoin()
    }

    @Test
    fun episodeOneDownloadsAndOpensInTheDownloadedPlayer() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Both must be shown; the notice's Закрыть button is pressed before the menu so nothing
        // sits over home.
        idleUntil { shown("Меню") && shown("Закрыть") }
        click("Закрыть")
        click("Меню")
        idleUntil { shown("Добавить") }
        click("Добавить")
        idleUntil { shown("Добавить тайтл") && shown("Введите название...") }
        setText("Введите название...", "Cowboy Bebop")
        // The add dialog's button reads "Save" even under the ru qualifier.
        click("Save")
        // The dialog must be gone and the card listed before the card is tapped.
        idleUntil { shown("Меню") && shown("Cowboy Bebop") && !shown("Добавить тайтл") }
        // The title's card on home (it holds its Edit button too).
        clickCard("Cowboy Bebop")
        idleUntil { shown("Серии") }
        click("Серии")
        idleUntil { shown("Season 1") }
        click("Season 1")
        idleUntil { shown("Download episode 1") }
        click("Download episode 1")
        idleUntil { shown("1080p") }
        // Picking the height starts the download.
        click("1080p")
        idleUntil { shown("Downloaded") }
        // The expected path is the app's external Movies dir, then Vetro, the title, Season_1 and
        // the episode as E001, three digits wide.
        val file = File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Vetro/Cowboy Bebop/Season_1/E001.mp4")
        assertArrayEquals(ProgressiveEpisode.wav(), file.readBytes())

        click("Episode 1")
        // Waits until the app reports a start of DownloadedPlayerActivity.
        val intent = started(DownloadedPlayerActivity::class.java.name)
        // EXTRA_EPISODES is a JSON list of LocalEpisode read with the same JsonConfig.json.
        val episodes = JsonConfig.json.decodeFromString(ListSerializer(LocalEpisode.serializer()), intent.getStringExtra(DownloadedPlayerActivity.EXTRA_EPISODES)!!)
        // Exactly one episode, whose documentUri is the downloaded file's URI.
        assertEquals(listOf(file.toURI().toString()), episodes.map { it.documentUri })
    }

    private fun started(activity: String): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        // Each pass pops one started intent; one for another activity is dropped and polling goes
        // on until a match comes.
        idleUntil { intent = app.nextStartedActivity?.takeIf { it.component?.className == activity }; intent != null }
        return intent!!
    }
}
