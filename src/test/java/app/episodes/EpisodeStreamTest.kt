package app.episodes

import android.content.Intent
import androidx.compose.ui.platform.ViewRootForTest
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import app.anilist.JsonConfig
import app.sync.AuthRepository
import com.example.myapplication.MainActivity
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import org.robolectric.shadows.ShadowToast
import start.ProcessStartRunner
import stubs.StubServer

/**
 * The stream player from a title's Episodes tab, as a new user on a Russian phone (the built-in sources serve Russian dubs): an
 * anime and a series added from home play episode 1 in the stream player with the players index stand-in's stream;
 * the height is asked for first. A title no source carries says so.
 */
@RunWith(ProcessStartRunner::class)
@Config(qualifiers = "ru")
class EpisodeStreamTest : ComposeScreen(60_000) {
    private val server = StubServer()
    private lateinit var home: MainActivity

    @Before
    fun start() {
        server.start()
        forgetComposeKoin()
        GlobalContext.get().get<AuthRepository>().setGuest(true)
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ViewRootForTest.onViewCreatedCallback = { roots += it }
    }

    @After
    fun stop() {
        ViewRootForTest.onViewCreatedCallback = null
        server.close()
        stopKoin()
    }

    @Test
    fun episodeOneOfAnAnimeAndASeriesOpensTheStreamPlayer() {
        home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The self-update's notice of a build it can't update shows over home first; the user closes it.
        idleUntil { shown("Меню") && shown("Закрыть") }
        click("Закрыть")
        // AnimeLib's or AniBoom's stream, whichever answered first.
        val anime = playEpisodeOne("Cowboy Bebop", series = false).url
        assertTrue(anime, anime in setOf("https://files.video.stub/episode.wav", "https://files.video.stub/episode.wav?dub=anidub"))
        assertEquals("https://files.video.stub/episode.wav?q=720", playEpisodeOne("Severance", series = true).url)
        // A title no source carries: the pick says so.
        openEpisodeOne("Monster", series = false)
        idleUntil { ShadowToast.getTextOfLatestToast() == "Поток не найден / No matching playable stream found" }
    }

    private fun playEpisodeOne(title: String, series: Boolean): VetroVideo {
        openEpisodeOne(title, series)
        // The first pick asks for the height (the stand-in's plain link reads as 1080p, the series offers two).
        val height = if (series) "720p" else "1080p"
        idleUntil { shown(height) }
        click(height)
        val video = started().getStringExtra(StreamPlayerActivity.EXTRA_VIDEO)!!
        click("Back")
        return JsonConfig.json.decodeFromString(VetroVideo.serializer(), video)
    }

    /** Adds [title] from home, opens it and picks episode 1 on its Episodes tab. */
    private fun openEpisodeOne(title: String, series: Boolean) {
        idleUntil { shown("Меню") && !shown("Серии") }
        click("Меню")
        idleUntil { shown("Добавить") }
        click("Добавить")
        idleUntil { shown("Добавить тайтл") && shown("Введите название...") }
        setText("Введите название...", title)
        if (series) click("Сериалы")
        click("Save")
        idleUntil { shown("Меню") && !shown("Добавить тайтл") }
        // Home lists the type its search panel's tab chose; the title's card holds its Edit button too.
        click("Поиск")
        val tab = if (series) "Сериалы" else "Аниме"
        idleUntil { shown(tab) && !shown("Меню") }
        click(tab)
        home.onBackPressedDispatcher.onBackPressed()
        idleUntil { shown("Меню") && shown(title) }
        clickCard(title)
        idleUntil { shown("Серии") }
        click("Серии")
        idleUntil { shown("Season 1") }
        click("Season 1")
        idleUntil { shown("Episode 1") }
        click("Episode 1")
    }

    private fun started(): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        idleUntil { intent = app.nextStartedActivity?.takeIf { it.component?.className == StreamPlayerActivity::class.java.name }; intent != null }
        return intent!!
    }
}
