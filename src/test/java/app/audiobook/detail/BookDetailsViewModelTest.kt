package app.audiobook.detail

import android.app.Application
import android.os.Looper
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.anilist.RateLimiter
import app.core.StreamBuffers
import app.database.AnimeDatabaseSchema
import app.database.SqlDriver
import app.library.AudiobookRepository
import app.library.PlaybackIndexStore
import app.library.SourceSync
import app.net.StubRoute
import app.player2.PlayerViewModel
import app.restriction.AudiobookResolver
import app.restriction.SourceAggregator
import app.source.aknigi24.Aknigi24Source
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import playback.PlaybackLoader
import stubs.StubServer

/**
 * Job 35: the book screen's view model loads a catalogue book's details (stubs/aknigi24) for the screen (title,
 * narration, chapters), stores the book, and keeps its favourite and listened marks in the library. (The screen
 * itself draws through com.kyant.backdrop, whose classes need Java 21; the tests run on Java 17.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookDetailsViewModelTest {
    private lateinit var server: StubServer
    private val app = RuntimeEnvironment.getApplication()
    private val source = Aknigi24Source(OkHttpClient.Builder().addInterceptor(StubRoute).build(), RateLimiter(10.0, 10.0))
    private val sources = listOf(source)
    private val resolver = AudiobookResolver(sources)
    private val aggregator = SourceAggregator(sources)
    private val repository = AudiobookRepository(
        StreamBuffers(SqlDriver(
            FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(app).name("anime.db").callback(AnimeDatabaseSchema()).build(),
            ).writableDatabase,
        )),
        PlaybackIndexStore(),
    )
    private val player = PlayerViewModel()

    @Before
    fun start() {
        server = StubServer().start()
    }

    @After
    fun stop() = server.close()

    private fun idleUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < until)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun detailsAndNarrationShow() {
        val loader = PlaybackLoader(app, sources, resolver, repository, player, aggregator, SourceSync(repository, sources, aggregator, resolver))
        val viewModel = BookDetailsViewModel("aknigi24", "piknik-na-obochine", "Пикник на обочине", app, sources, repository, loader, aggregator, null)
        idleUntil { viewModel.state.value.libraryEntry != null }
        val state = viewModel.state.value
        val book = state.details!!.book
        assertEquals("Пикник на обочине", book.title)
        assertEquals(listOf("Алексей Кузнецов"), book.narrators)
        assertEquals(listOf(1800L, 2100L), state.details!!.chapterDurationsSec)
        assertEquals("aknigi24:piknik-na-obochine", state.libraryEntry!!.variantId)

        // Favourite and listened marks land in the library.
        viewModel.toggleFavorite()
        idleUntil { viewModel.isFavorite.value }
        viewModel.toggleListened()
        idleUntil { viewModel.state.value.progress?.finished == true }
        assertEquals(CoverStatus.ListenedMarked, viewModel.state.value.notice!!.kind)
    }
}
