/*
 * Seeds two library anime with Russian titles and an OpenRouter key, then drives the real activity
 * through the Menu, Sync, Settings and Title dubbing rows to start the run. It then polls
 * WorkManager until the unique work "TitleDubbing" succeeds and checks the stored English titles,
 * the scheduler's final state and its checked count. Every object comes from the global Koin
 * context, which is stopped after the test.
 */
package ai.translate

import ai.provider.AnimeEntry
import ai.provider.CredentialsStore
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import app.sync.AuthRepository
import com.example.myapplication.MainActivity
import java.time.Duration
import java.util.concurrent.TimeUnit
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.WatchStatus
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import start.ProcessStartRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.StubServer

/**
 * The settings screen's Title dubbing row has DubbingScheduler enqueue the unique work "TitleDubbing";
 * WorkManager runs TitleDubbingWorker, which asks the AI provider stand-in (stubs/ai) for the official English titles of the library's anime that lack one and
 * stores them; the scheduler's state ends with the result. Scheduler, worker lookups and router are the program's Koin's.
 */
@RunWith(ProcessStartRunner::class)
class DubbingSchedulerTest : ComposeScreen(30_000) {
    /**
     * Stops the global Koin that the test reads through GlobalContext.get(), so its objects do not
     * carry over to the next test.
     */
    @After
    fun stop() = stopKoin()

    /**
     * Only id and title vary; titleEn is not passed, and the test expects the worker to fill it in
     * for each entry.
     */
    private fun anime(id: String, title: String) = Anime(id = id, title = title, episodes = 12, rating = 0f,
        imageFileName = null, orderIndex = 0, dateAdded = 1L, watchStatus = WatchStatus.WATCHING)

    @Test
    fun titlesAreDubbedByTheWorker() = StubServer().start().use {
        // WorkManager is looked up with the application context, the same one the program's
        // scheduler runs under.
        val context = RuntimeEnvironment.getApplication()
        val koin = GlobalContext.get()
        val library = koin.get<LocalDataSource>()
        val scheduler = koin.get<DubbingScheduler>()
        // The key and both entries are stored before the activity starts, so the worker finds a
        // provider and two titles to look up.
        runBlocking {
            koin.get<CredentialsStore>().save(AnimeEntry.OPENROUTER, "sk-or-test")
            library.insertAnime(anime("a-1", "Атака титанов"))
            library.insertAnime(anime("a-2", "Магическая битва"))
        }
        // The settings screen's Title dubbing row enqueues the run.
        forgetComposeKoin(); koin.get<AuthRepository>().setGuest(true); ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // Each view root Compose creates is collected into roots so that shown and nodeWith can
        // search its semantics; the callback is cleared once the clicks are done.
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // For each label in turn: wait until it is shown, click the first node with that label
        // that has a click action, then idle the main looper ten times for 100 ms so the next
        // screen can settle.
        for (label in listOf("Menu", "Sync", "Settings", "Title dubbing")) {
            idleUntil { shown(label) }
            nodeWith(label) { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
            repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        }
        ViewRootForTest.onViewCreatedCallback = null

        val work = WorkManager.getInstance(context)
        // A 30-second deadline; the check's message includes the scheduler state so a stalled run
        // shows where it stopped.
        val end = System.currentTimeMillis() + 30_000
        // singleOrNull is null when no work, or more than one, is recorded under the name, so the
        // loop keeps waiting in either case.
        while (work.getWorkInfosForUniqueWork("TitleDubbing").get().singleOrNull()?.state != WorkInfo.State.SUCCEEDED) {
            check(System.currentTimeMillis() < end) { "dubbing not done: ${scheduler.state.value}" }
            // Idling the main looper runs what the worker posts to the main thread, and the sleep
            // gives the worker's threads time to run.
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        runBlocking {
            // Both titles must come back from the provider's reply and be written to the library.
            assertEquals("Attack on Titan", library.findAnime("a-1")!!.titleEn)
            assertEquals("Jujutsu Kaisen", library.findAnime("a-2")!!.titleEn)
        }
        // Fails with a ClassCastException if the scheduler has not reached DubbingFinished.
        val finished = scheduler.state.value as DubbingFinished
        // The scheduler's message becomes the failure text when success is false.
        assertTrue(finished.message, finished.success)
        // Two entries lacked an English title, so two are counted as checked.
        assertEquals(2, scheduler.checked)
    }
}
