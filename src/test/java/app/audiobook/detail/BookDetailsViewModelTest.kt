/*
 * Builds the book-details stack by hand around one StubRoute OkHttpClient, the aknigi24 source and
 * an SQLite database opened under Robolectric. It drives BookDetailsViewModel through loading, the
 * favourite and listened toggles, and the cover search and pick. Each action returns before its
 * work ends, so after each step idleUntil runs the main looper until the state shows the result.
 * The StubServer started before each test answers the requests, and the last wait reads the
 * database to confirm that the picked cover was stored.
 */
package app.audiobook.detail

import ai.provider.AiEndpoint
import ai.provider.AiProvider
import ai.provider.CredentialsStore
import ai.provider.FailoverRouter
import android.app.Application
import android.os.Looper
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.anilist.RateLimiter
import app.audiobook.BookSearchRepository
import app.audiobook.LlmTitleResolver
import app.audiobook.SearchRepository
import app.core.StreamBuffers
import app.database.AnimeDatabaseSchema
import app.database.SqlDriver
import app.library.AudiobookRepository
import app.library.PlaybackIndexStore
import app.library.SourceSync
import app.media2.BookApi
import app.media2.CachedHttp
import app.media2.ClientIdentity
import app.media2.ITunesSearch
import app.media2.ModelSort
import app.media2.OpenLibraryProvider
import app.net.StubRoute
import app.player2.PlayerViewModel
import app.restriction.AudiobookResolver
import app.restriction.SourceAggregator
import app.source.aknigi24.Aknigi24Source
import app.wikidata.WikidataClient
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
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
 * The book screen's view model loads a catalogue book's details (stubs/aknigi24) for the screen (title,
 * narration, chapters), stores the book, keeps its favourite and listened marks in the library, and finds covers
 * through the Google Books and iTunes stand-ins; the cover picked is kept. BookDetailsRouteTest draws the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookDetailsViewModelTest {
    private lateinit var server: StubServer
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The source, the Ktor client in covers() and AiEndpoint all share this client, so each
     * request passes the StubRoute interceptor.
     */
    private val ok = OkHttpClient.Builder().addInterceptor(StubRoute).build()
    private val source = Aknigi24Source(ok, RateLimiter(10.0, 10.0))
    /**
     * The same one-source list goes to the resolver, the aggregator, the loader, the sync and the
     * view model, so they all work on the same source.
     */
    private val sources = listOf(source)
    private val resolver = AudiobookResolver(sources)
    private val aggregator = SourceAggregator(sources)
    /**
     * writableDatabase opens "anime.db" with AnimeDatabaseSchema as its callback while this test
     * instance is being built.
     */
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

    /** The cover lookups of the book screen: Google Books, iTunes, Open Library and Wikidata stand-ins. */
    private fun covers(): BookSearchRepository {
        val http = CachedHttp(HttpClient(OkHttp) { engine { preconfigured = ok } }, null, ModelSort())
        val openLibrary = OpenLibraryProvider(http, RateLimiter(5.0, 5.0))
        val wikidata = WikidataClient(http, null)
        // No credentials are saved in this test.
        val store = CredentialsStore(app)
        val titles = LlmTitleResolver(FailoverRouter(store, AiEndpoint(ok), AiProvider(store)))
        // The ClientIdentity given to BookApi returns no headers.
        return BookSearchRepository(
            aggregator, openLibrary,
            BookApi(http, null, object : ClientIdentity { override fun headers() = emptyMap<String, String>() }),
            ITunesSearch(http, null), SearchRepository(openLibrary, wikidata, null), ok, wikidata, titles,
        )
    }

    /**
     * The condition is checked before each round, so a condition that already holds returns at
     * once. Otherwise each round fails after 20 000 ms, runs the tasks queued on the main looper,
     * then sleeps 20 ms so that background threads can move on.
     */
    private fun idleUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < until)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun detailsAndNarrationShow() {
        val loader = PlaybackLoader(app, sources, resolver, repository, player, aggregator, SourceSync(repository, sources, aggregator, resolver))
        val viewModel = BookDetailsViewModel("aknigi24", "piknik-na-obochine", "Пикник на обочине", app, sources, repository, loader, aggregator, covers())
        // The wait is on libraryEntry, because the lines below read both details and libraryEntry
        // from this one snapshot.
        idleUntil { viewModel.state.value.libraryEntry != null }
        val state = viewModel.state.value
        val book = state.details!!.book
        assertEquals("Пикник на обочине", book.title)
        assertEquals(listOf("Алексей Кузнецов"), book.narrators)
        // The chapters run 1800 s and 2100 s, which is 30 and 35 minutes.
        assertEquals(listOf(1800L, 2100L), state.details!!.chapterDurationsSec)
        // The variant id joins the source and the book key: "aknigi24" + ":" +
        // "piknik-na-obochine".
        assertEquals("aknigi24:piknik-na-obochine", state.libraryEntry!!.variantId)

        // Favourite and listened marks land in the library.
        viewModel.toggleFavorite()
        // toggleFavorite returns before the mark is set, so the test waits on isFavorite.
        idleUntil { viewModel.isFavorite.value }
        viewModel.toggleListened()
        idleUntil { viewModel.state.value.progress?.finished == true }
        assertEquals(CoverStatus.ListenedMarked, viewModel.state.value.notice!!.kind)

        // The cover sheet finds the book's covers (the Google Books and iTunes stand-ins); the one picked is kept.
        viewModel.openCovers()
        // Both parts are checked, so the wait ends only when the search has finished and found at
        // least one cover.
        idleUntil { viewModel.state.value.coverSearch.let { !it.loading && it.items.isNotEmpty() } }
        val urls = viewModel.state.value.coverSearch.items.map { it.url }
        assertTrue(urls.toString(), "https://books.google.com/books/content?id=gbPiknik01&zoom=1" in urls)
        // The first item is picked whichever lookup it came from.
        val picked = viewModel.state.value.coverSearch.items.first()
        viewModel.pickCover(picked)
        idleUntil { viewModel.state.value.coverOverride == picked.url }
        assertEquals(CoverStatus.CoverChanged, viewModel.state.value.notice!!.kind)
        // Picking a cover leaves no sheet open.
        assertEquals(null, viewModel.state.value.sheet)
        // The state can show the new cover before the write lands, so the loop re-reads the stored
        // variation until its coverUrl matches.
        idleUntil { kotlinx.coroutines.runBlocking { repository.bookVariationById(state.libraryEntry!!.narrationId)!!.coverUrl } == picked.url }
    }
}
