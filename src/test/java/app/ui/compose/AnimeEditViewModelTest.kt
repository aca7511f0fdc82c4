/*
 * Drives the add/edit view model under Robolectric against the library it writes to. A blank title
 * is refused with no event and no row, a filled form saves once and emits SavedEvent, and a view
 * model loaded with the saved id edits that row in place. Effects are collected into lists on an
 * unconfined scope, and saves finish off the test thread, so each step either idles the main
 * looper or polls with waitFor.
 */
package app.ui.compose

import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import app.data.LocalDataSource
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The add/edit screen's view model, as Koin hands it to AddEditRoute, refuses an empty title, adds an entry
 * that then stands in the library, and edits it in place.
 */
@RunWith(RobolectricTestRunner::class)
class AnimeEditViewModelTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun anEntryIsAddedThenEditedAndAnEmptyTitleIsRefused() {
        val context = RuntimeEnvironment.getApplication()
        // WorkManager.initialize throws if it is called twice in a process, so it is set up here
        // only once, with a single-thread executor.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(context, Configuration.Builder().setExecutor(Executors.newFixedThreadPool(1)).build())
        }
        val koin = GlobalContext.get()
        val library = koin.get<LocalDataSource>()
        val add = koin.get<AnimeEditViewModel>()
        val events = mutableListOf<UiEvent>()
        // The unconfined collector starts at once, so it is subscribed before the first save and
        // appends each effect on whichever thread emits it.
        CoroutineScope(Dispatchers.Unconfined).launch { add.effects.collect { events += it } }

        add.loadAnime(null)
        add.onEvent(OnTitleChanged("   "))
        add.save()
        // A refused save has nothing to wait for, so idle() only gives any stray work a bounded
        // chance to run before the lists are checked.
        idle()
        assertTrue(events.isEmpty())
        assertTrue(runBlocking { library.observe(null).first() }.none { it.title.isBlank() })

        add.onEvent(OnTitleChanged("Frieren"))
        add.onEvent(EpisodesChangedEvent("28"))
        add.onEvent(OnRatingChanged2(9.5f))
        add.save()
        waitFor { events.isNotEmpty() }
        assertEquals(SavedEvent, events.single())
        val saved = runBlocking { library.observe(null).first() }.single { it.title == "Frieren" }
        assertEquals(28, saved.episodes)
        assertEquals(9.5f, saved.rating)

        val edit = koin.get<AnimeEditViewModel>()
        edit.loadAnime(saved.id)
        // Loading is asynchronous; the state counts as loaded only once it carries the id and its
        // loading flag is cleared.
        waitFor { edit.uiState.value.animeId == saved.id && !edit.uiState.value.isLoading }
        assertEquals("28", edit.uiState.value.episodes)
        val editEvents = mutableListOf<UiEvent>()
        CoroutineScope(Dispatchers.Unconfined).launch { edit.effects.collect { editEvents += it } }
        edit.onEvent(OnTitleChanged("Frieren: Beyond Journey's End"))
        edit.save()
        waitFor { editEvents.isNotEmpty() }
        val edited = runBlocking { library.findAnime(saved.id) }!!
        assertEquals("Frieren: Beyond Journey's End", edited.title)
        // An edit keeps the original dateAdded and replaces the row instead of adding a second one
        // with the same id.
        assertEquals(saved.dateAdded, edited.dateAdded)
        assertEquals(1, runBlocking { library.observe(null).first() }.count { it.id == saved.id })
    }

    private fun idle() {
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The condition is checked once more after the loop, so a 10 s timeout fails the test here
        // instead of passing silently.
        assertTrue(condition())
    }
}
