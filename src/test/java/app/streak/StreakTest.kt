/*
 * Checks the support-reminder streak logic in three layers: the pure event and session rules
 * applied to a SupportReminderState, the item computer that decides whether the donate and GitHub
 * links appear, and StreakManager, which runs those rules and writes the result to a
 * SupportReminderStore backed by a Preferences DataStore. The pure tests thread one state value
 * through successive calls. The manager tests read the store back afterwards to see what was
 * persisted. Seeded Random(1) instances make the computed reminder repeatable.
 */
package app.streak

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.ProcessLifecycleOwner
import app.coroutines.EventLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import streak.CacheEntry
import java.io.File
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StreakTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * Each test that persists passes its own name, so the stores sit on separate preference files
     * in the app's files directory and no state passes between tests.
     */
    private fun store(name: String = "support_test") = SupportReminderStore(
        PreferenceDataStoreFactory.create(
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
            produceFile = { File(context.filesDir, "$name.preferences_pb") },
        )
    )

    @Test
    fun episodesCountOncePerEpisodeAndDailyPointsRestartNextDay() {
        // The lambda is applied as (state, 0L, day) and returns the next state, so s is threaded
        // through every call.
        var s = SupportReminderState()
        // Day 100: six distinct episodes, one repeated; the daily cap keeps points at five.
        for (e in 1..6) s = EventLambda(CacheEntry("a1", 1, e), 4)(s, 0L, 100L)
        s = EventLambda(CacheEntry("a1", 1, 1), 4)(s, 0L, 100L)
        assertEquals(5, s.activityScore)
        assertEquals(5, s.episodePointsToday)
        // Day 101: points start again from zero.
        s = EventLambda(CacheEntry("a1", 1, 7), 4)(s, 0L, 101L)
        // Worked through: 5 points from day 100 plus 1 for episode 7 gives 6, while the daily
        // counter restarts at 1.
        assertEquals(6, s.activityScore)
        assertEquals(1, s.episodePointsToday)
        assertEquals(101L, s.lastActiveDay)
    }

    @Test
    fun sessionCreditedAfterTwoMinutesAndReminderShownWhenForced() {
        val start = SupportReminderState(firstLaunchAt = 1L, foregroundSince = 1_000L)
        // Reaching exactly foregroundSince plus SESSION_ACTIVE_MS is enough: the boundary itself
        // credits the session and adds STREAK_PROGRESS.
        val s = StreakRules.updateLastSeen(start, 1_000L + StreakRules.SESSION_ACTIVE_MS)
        assertTrue(s.sessionCounted)
        assertEquals(StreakRules.STREAK_PROGRESS, s.activityScore)
        // Without force the thresholds hold it back; forced, both links are offered.
        assertNull(StreakItemsComputer(Random(1)).compute(s, 5_000L, 0L, debug = false).items)
        val shown = StreakItemsComputer(Random(1)).compute(s, 5_000L, 0L, debug = true)
        assertEquals(listOf(AppPreferences.DONATE, AppPreferences.GITHUB), shown.items)
        assertTrue(shown.state.shownThisSession)
        assertEquals(0, shown.state.activityScore)
    }

    @Test
    fun managerSavesEventPoints() = runBlocking {
        val store = store()
        val manager = StreakManager(store, CoroutineScope(Dispatchers.IO + SupervisorJob()), StreakClock(context, 0))
        manager.update(EventLambda(CacheEntry("a1", 1, 1), 4))
        val saved = store.loadState()
        assertEquals(1, saved.activityScore)
        assertEquals(1, saved.seenEvents.size)
    }

    @Test
    fun theAppInTheForegroundOpensAnIntervalThatTheStopCredits() = runBlocking {
        val store = store("support_session_test")
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        val manager = StreakManager(store, scope, StreakClock(context, 0))
        val owner = ProcessLifecycleOwner.get()
        // onStart and onStop launch their writes on the scope; joining its children waits for
        // those writes before the store is read.
        manager.onStart(owner); scope.coroutineContext.job.children.forEach { it.join() }
        val open = store.loadState()
        assertEquals(open.clockEffective, open.foregroundSince)
        manager.onStop(owner); scope.coroutineContext.job.children.forEach { it.join() }
        val closed = store.loadState()
        assertEquals(closed.clockEffective, closed.lastBackgroundAt)
    }

    @Test
    fun homeRefreshShowsADueReminder() = runBlocking {
        val store = store("support_due_test")
        // Three active sessions, a counted one and enough score, long after the first launch: the reminder is due.
        store.saveState(SupportReminderState(firstLaunchAt = 1L, activityScore = 25, requiredScore = 20, activeSessions = 3, sessionCounted = true))
        val manager = StreakManager(store, CoroutineScope(Dispatchers.IO + SupervisorJob()), StreakClock(context, 0), Random(1))
        // The first refresh reports true and publishes the items; the shown flag it saves is what
        // makes the second refresh report false.
        assertTrue(manager.refresh(false))
        assertEquals(listOf(AppPreferences.DONATE, AppPreferences.GITHUB), manager.items.value)
        assertTrue(store.loadState().shownThisSession)
        // Once shown, the home refresh leaves it alone.
        assertTrue(!manager.refresh(false))
    }
}
