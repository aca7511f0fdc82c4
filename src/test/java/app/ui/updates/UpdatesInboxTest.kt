/*
 * Runs the whole activity under Robolectric with two stored episode updates and drives it through
 * its Compose semantics tree. The bell opens the inbox, a touch swipe built from raw motion events
 * dismisses one card in storage, and a tap on the other starts an activity with the open-title
 * intent. Compose view roots are captured through ViewRootForTest so the swipe has a view to
 * dispatch to.
 */
package app.ui.updates

import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import app.data.LocalDataSource
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import app.sync.AuthRepository
import com.example.myapplication.MainActivity
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import start.ProcessStartRunner
import stubs.StubServer

/**
 * The updates inbox through the program: the home's bell opens the updates inbox with the stored updates; a swiped card is
 * dismissed (and stays so for the same episode count), a tapped one opens its title by the OPEN_ANIME intent.
 */
@RunWith(ProcessStartRunner::class)
class UpdatesInboxTest : ComposeScreen(20_000) {
    @After
    fun tearDown() {
        // The callback is static, so it is cleared to stop later tests adding roots to this test's
        // list.
        ViewRootForTest.onViewCreatedCallback = null
        stopKoin()
    }

    @Test
    fun bellOpensTheInboxWhereUpdatesAreDismissedAndOpened() {
        StubServer().start().use {
            forgetComposeKoin()
            // A guest session lets the activity reach home without signing in.
            GlobalContext.get().get<AuthRepository>().setGuest(true)
            val library = GlobalContext.get().get<LocalDataSource>()
            val queries = library.database.getDatabase().animeQueries
            queries.insertUpdate("mu", "Mushishi", 24, 26, "library_refresh")
            queries.insertUpdate("sl", "Solo Leveling", 10, 12, "library_refresh")
            // Frames are paused and spaced 16 ms apart, so they are drawn only as the main
            // looper's clock is advanced.
            ShadowChoreographer.setPaused(true)
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
            ViewRootForTest.onViewCreatedCallback = { roots += it }
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

            idleUntil { shown("Check for episode updates") }
            click("Check for episode updates")
            idleUntil { shown("Mushishi") && shown("Solo Leveling") && shown("+2 new episodes") }

            // The swiped card stays drawn where it was until the sheet closes; the bell counts the one left.
            swipe(all().first { "Mushishi" in texts(it) })
            // Waits on both storage, down to one row, and the UI, where some node's text includes
            // 1 for the bell's count.
            idleUntil { library.getAnimeUpdates().size == 1 && all().any { "1" in texts(it) } }
            assertEquals(listOf("sl"), library.getAnimeUpdates().map { it.animeId })
            // The dismissed count is not found again; a newer one is.
            queries.insertUpdate("mu", "Mushishi", 24, 26, "library_refresh")
            assertEquals(listOf("sl"), library.getAnimeUpdates().map { it.animeId })

            click("Solo Leveling")
            // The tap's intent is read from the shadow's queue of started activities, not
            // launched.
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals("com.example.vetro.action.OPEN_ANIME", opened.action)
            assertEquals("sl", opened.getStringExtra("com.example.vetro.extra.OPEN_ANIME_ID"))
        }
    }

    private fun swipe(node: SemanticsNode) {
        // Events go to the first captured root still attached to a window, since roots are only
        // ever appended to the list.
        val view = roots.first { it.view.isAttachedToWindow }.view
        val bounds = node.boundsInRoot
        val start = SystemClock.uptimeMillis()
        // The press starts 4 px inside the card's left edge at its vertical centre; twenty moves
        // of width/30 carry it two thirds of the root's width, so a 300 px root gives 10 px steps
        // and 200 px in all.
        var x = bounds.left + 4f
        val y = bounds.center.y
        fun send(action: Int, step: Int) {
            val event = MotionEvent.obtain(start, start + step * 16L, action, x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            // Event times and the looper clock both step 16 ms per event, so the gesture arrives
            // as a steady drag instead of a single jump.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        }
        send(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..20) { x += view.width / 30f; send(MotionEvent.ACTION_MOVE, step) }
        send(MotionEvent.ACTION_UP, 21)
    }
}
