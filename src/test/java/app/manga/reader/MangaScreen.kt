package app.manga.reader

import android.content.Intent
import androidx.compose.ui.platform.ViewRootForTest
import app.data.LocalDataSource
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import app.library.model.Anime
import app.library.model.MediaType2
import app.sync.AuthRepository
import com.example.myapplication.MainActivity
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper

/**
 * The manga jobs' way in: the program started (a guest, as the other graph tests are) with a stored manga title's
 * OPEN_ANIME intent, as DetailsRouteTest opens a title; home navigates to its details, whose Chapters tab is the
 * manga tab. [waitFor] moves the main clock with the wall clock, as on a device: the Remanga source's rate limiter
 * refills by the wall clock and waits on the main one.
 */
abstract class MangaScreen : ComposeScreen(60_000) {
    @After
    fun tearDown() {
        ViewRootForTest.onViewCreatedCallback = null
        stopKoin()
    }

    fun openMangaTab(id: String, title: String) {
        forgetComposeKoin()
        val koin = GlobalContext.get()
        koin.get<AuthRepository>().setGuest(true)
        runBlocking {
            koin.get<LocalDataSource>().insertAnime(
                Anime(id = id, title = title, episodes = 0, rating = 0f, imageFileName = null, orderIndex = 0, dateAdded = 1L, mediaType = MediaType2.MANGA),
            )
        }
        // Frames wait for the main clock instead of moving it: the spinners' endless animations would otherwise run it
        // past the source's timeouts at once.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .setAction("com.example.vetro.action.OPEN_ANIME").putExtra("com.example.vetro.extra.OPEN_ANIME_ID", id)
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        waitFor { shown("Chapters") }
        click("Chapters")
    }

    fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        var last = System.nanoTime()
        while (!done()) {
            assertTrue("timed out: " + all().flatMap { texts(it) }, System.currentTimeMillis() < until)
            Thread.sleep(20)
            val ms = (System.nanoTime() - last) / 1_000_000
            last += ms * 1_000_000
            ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
            roots.filter { it.view.isAttachedToWindow }.forEach { it.measureAndLayoutForTest() }
        }
    }
}
