package app.player2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.platform.ViewRootForTest
import app.di.ComposeScreen
import app.di.PacedAudioTrack
import app.di.forgetComposeKoin
import app.library.AudiobookRepository
import app.sync.AuthRepository
import com.example.myapplication.MainActivity
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import start.ProcessStartRunner
import stubs.StubServer

/**
 * The audiobook player as the program joins it: Books, the showcase's shelf, a book of the catalogue stand-in, Listen; the player pauses;
 * collapsed over the home, the mini player leaves the dock's tabs and menu to their taps and expands from its own; the
 * player skips forward and back, plays the book's second part from the parts sheet, changes the speed, sets the
 * sleep timer and a bookmark, and picks the narration's text mode; the book's own text file, picked locally, restarts matching.
 */
@RunWith(ProcessStartRunner::class)
@Config(shadows = [PacedAudioTrack::class])
class AudiobookScreenTest : ComposeScreen(20_000) {
    private val server = StubServer().start()

    @After
    fun tearDown() { server.close(); stopKoin() }

    @Test
    fun listenOpensThePlayerThatPausesMovesAndKeepsSettings() {
        forgetComposeKoin(); GlobalContext.get().get<AuthRepository>().setGuest(true)
        ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { shown("Books") }; click("Books")
        // The showcase's card opens its shelf (once loaded); the book's tile opens its page.
        idleUntil { shown("Updated just now") }; click("From every source")
        idleUntil { shown("Аркадий Стругацкий, Борис Стругацкий") }; click("Аркадий Стругацкий, Борис Стругацкий")
        // Listen plays the book once its page has loaded it.
        idleUntil { shown("2 chapters") }
        click("Listen")
        val player = GlobalContext.get().get<PlayerViewModel>()
        // The book plays and the player expands over the book's page.
        idleUntil { shown("Pause") && shown("Collapse player") }
        assertEquals("Пикник на обочине", player.playingBook!!.title)

        click("Pause")
        idleUntil { shown("Play") && player.playingBook?.isPlaying == false }
        // Collapsed, the mini player and the home's dock share the bottom edge, and both take a finger's taps.
        click("Collapse player"); idleUntil { !shown("Collapse player") }
        activity.onBackPressedDispatcher.onBackPressed(); idleUntil { shown("Menu") && !shown("2 chapters") }
        touch(activity, "Library"); idleUntil { shown("Nothing in folder") }
        touch(activity, "Menu"); idleUntil { shown("Stats") }
        activity.onBackPressedDispatcher.onBackPressed(); idleUntil { !shown("Stats") }
        touch(activity, "Пикник на обочине — Аркадий Стругацкий, Борис Стругацкий"); idleUntil { shown("Collapse player") }
        // The skip buttons move by the seconds they show; back from the first seconds stops at the start.
        click("Back 15 seconds"); idleUntil { player.positionMs.longValue == 0L }
        click("Forward 30 seconds"); idleUntil { player.positionMs.longValue == 30_000L }
        click("Back 15 seconds"); idleUntil { player.positionMs.longValue == 15_000L }

        // Parts: the second part plays from its start.
        click("1 of 2"); idleUntil { shown("Глава 2") }; click("Глава 2")
        idleUntil { shown("2 of 2") && player.playingBook?.trackIndex == 1 }

        click("Speed"); idleUntil { shown("1.5x") }; click("1.5x")
        idleUntil { player.playingBook?.speed == 1.5f && shown("1.5x") }
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { !shown("Skip silence") }

        // The sleep timer runs in the service, which reports the time left.
        click("Timer"); idleUntil { shown("15 min") }; click("15 min")
        idleUntil { player.sleepTimerRemainingMs in 1..15 * 60_000L }

        click("Add a marker")
        val narration = player.playingBook!!.narrationId!!.value
        val library = GlobalContext.get().get<AudiobookRepository>()
        idleUntil { runBlocking { library.bookmarks(narration).first() }.size == 1 }
        // The mark is in the second part (it starts 1 800 000 ms into the book).
        assertTrue(runBlocking { library.bookmarks(narration).first() }.single().globalMs in 1_800_000L until 3_900_000L)

        // The narration's text: the book's own text is looked for (a catalogue book has none).
        click("Book text")
        idleUntil { shown("No text of this book was found") }
        // The listener's own text file: matching starts over with it (there is no speech model yet to match it on).
        click("Narration"); idleUntil { shown("Choose the text file") }; click("Choose the text file")
        val text = File.createTempFile("book", ".txt").apply { writeText("Мы все разом выскочили на дорогу.") }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(text)))
        idleUntil { shown("Download a speech model in Settings first") && !shown("No text of this book was found") }
        ViewRootForTest.onViewCreatedCallback = null
    }

    /** A finger's tap on the window at the middle of what shows [label]. */
    private fun touch(activity: Activity, label: String) {
        val at = nodeWith(label) { label in texts(it) }.boundsInRoot.center
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time + action * 50, action, at.x, at.y, 0))
        }
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
    }
}
