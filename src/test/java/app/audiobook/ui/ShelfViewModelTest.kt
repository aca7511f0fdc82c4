package app.audiobook.ui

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
import app.data.JsonFileStore
import app.database.AnimeDatabaseSchema
import app.database.SqlDriver
import app.draw.AppCoroutineScope
import app.library.AudiobookRepository
import app.library.PlaybackIndexStore
import app.library.SourceSync
import app.library2.AudiobookStorage
import app.library2.CatalogSearch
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
import com.example.myapplication.audiobooks.data.AudiobookCatalogRepository
import com.example.myapplication.audiobooks.data.CachedShelf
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
import stubs.aknigi24.Aknigi24Site
import java.io.File

/**
 * Job 34: the shelves screen's view model lists the books of the catalogue stand-in (stubs/aknigi24), one shelf
 * per source plus the showcase, and the next start shows the kept shelves without asking the source.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShelfViewModelTest {
    private lateinit var server: StubServer
    private val app = RuntimeEnvironment.getApplication()
    private val ok = OkHttpClient.Builder().addInterceptor(StubRoute).build()
    private val source = Aknigi24Source(ok, RateLimiter(10.0, 10.0))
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

    private fun catalog() = AudiobookCatalogRepository(
        sources,
        JsonFileStore(File(app.filesDir, "audiobooks/catalog.json"), CachedShelf.serializer(), "BooksCatalog"),
        repository,
        AppCoroutineScope(),
    )

    private fun viewModel(): ShelfViewModel {
        val http = CachedHttp(HttpClient(OkHttp) { engine { preconfigured = ok } }, null, ModelSort())
        val openLibrary = OpenLibraryProvider(http, RateLimiter(5.0, 5.0))
        val wikidata = WikidataClient(http, null)
        val store = CredentialsStore(app)
        val titles = LlmTitleResolver(FailoverRouter(store, AiEndpoint(ok), AiProvider(store)))
        val covers = BookSearchRepository(
            aggregator, openLibrary,
            BookApi(http, null, object : ClientIdentity { override fun headers() = emptyMap<String, String>() }),
            ITunesSearch(http, null), SearchRepository(openLibrary, wikidata, null), ok, wikidata, titles,
        )
        val loader = PlaybackLoader(app, sources, resolver, repository, PlayerViewModel(), aggregator, SourceSync(repository, sources, aggregator, resolver))
        return ShelfViewModel(catalog(), repository, loader, CatalogSearch(AudiobookStorage(app), resolver, aggregator, sources, repository, covers))
    }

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
    fun stop() = server.close()

    @Test
    fun shelvesListBooksFromTheSource() {
        val first = viewModel()
        idleUntil { first.shelfCacheView.value.keys == setOf("showcase_v3", "aknigi24") && first.lastUpdatedView.value > 0 }
        val books = first.shelfCacheView.value.getValue("aknigi24").books
        assertEquals(listOf("Пикник на обочине", "Мастер и Маргарита"), books.map { it.title })
        assertEquals(listOf("Аркадий Стругацкий", "Борис Стругацкий"), books[0].authors)
        assertEquals(books, first.shelfCacheView.value.getValue("showcase_v3").books)

        // The shelves were kept; the next start shows them while the catalogue's host has no stand-in (404).
        idleUntil { catalog().read("aknigi24") != null && catalog().read("showcase_v3") != null }
        server.close()
        server = StubServer(StubServer.defaultHandlers() - Aknigi24Site.HOST).start()
        val next = viewModel()
        idleUntil { next.shelfCacheView.value.keys == setOf("showcase_v3", "aknigi24") && next.lastUpdatedView.value > 0 }
        assertEquals(books, next.shelfCacheView.value.getValue("aknigi24").books)
    }
}
