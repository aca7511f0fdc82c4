package app.audiobook.ui

import android.os.Looper
import com.example.myapplication.audiobooks.data.AudiobookCatalogRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import stubs.aknigi24.Aknigi24Site

/**
 * The shelves screen's view model, as the program's Koin start builds it, lists the books of the catalogue
 * stand-in (stubs/aknigi24), every shelf of the source (its genres among them) plus the showcase, and the next start
 * shows the kept shelves without asking the source.
 */
@RunWith(RobolectricTestRunner::class)
class ShelfViewModelTest {
    private lateinit var server: StubServer

    /** Runs the main looper until [done] holds (the view model's work resumes there). */
    private fun idleUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < until)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Before
    fun start() {
        server = StubServer().start()
    }

    @After
    fun stop() {
        server.close()
        stopKoin()
    }

    @Test
    fun shelvesListBooksFromTheSource() {
        val koin = GlobalContext.get()
        val first = koin.get<ShelfViewModel>()
        val shelves = setOf("showcase_v3", "aknigi24/new", "aknigi24/top") + listOf("fantastika-fentezi", "detektivy-trillery",
            "klassika", "prikliuceniia", "naucno-populiarnoe", "audiospektakli").map { "aknigi24/genre:$it" }
        idleUntil { first.shelfCacheView.value.keys == shelves && first.lastUpdatedView.value > 0 }
        val books = first.shelfCacheView.value.getValue("aknigi24/new").books
        assertEquals(listOf("Пикник на обочине", "Мастер и Маргарита"), books.map { it.title })
        assertEquals(listOf("Аркадий Стругацкий", "Борис Стругацкий"), books[0].authors)
        assertEquals(books, first.shelfCacheView.value.getValue("showcase_v3").books)

        // The shelves were kept; the next start shows them while the catalogue's host has no stand-in (404).
        val catalog = koin.get<AudiobookCatalogRepository>()
        idleUntil { shelves.all { catalog.read(it) != null } }
        server.close()
        server = StubServer(StubServer.defaultHandlers() - Aknigi24Site.HOST).start()
        val next = koin.get<ShelfViewModel>()
        idleUntil { next.shelfCacheView.value.keys == shelves && next.lastUpdatedView.value > 0 }
        assertEquals(books, next.shelfCacheView.value.getValue("aknigi24/new").books)
        assertEquals(listOf("Пикник на обочине"), next.shelfCacheView.value.getValue("aknigi24/genre:fantastika-fentezi").books.map { it.title })
    }
}
