package playback

import android.app.Application
import androidx.media3.datasource.DataSpec
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.anilist.RateLimiter
import app.core.StreamBuffers
import app.data.AudiobookBookmark
import app.database.AnimeDatabaseSchema
import app.database.SqlDriver
import app.library.AudiobookRepository
import app.library.PlaybackIndexStore
import app.net.StubRoute
import app.player2.PlayerViewModel
import app.restriction.AudiobookResolver
import app.restriction.FetchSuccess
import app.restriction.RestrictionState
import app.source.aknigi24.Aknigi24Source
import chapters.ChapterIndex
import com.example.myapplication.audiobooks.playback.AudiobookPlaybackService
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.StubServer

/**
 * Job 36: a book from the catalogue stand-in (stubs/aknigi24) is stored and its tracks handed to the playback
 * service, which resolves them to the source's files; the player seeks across tracks, the service keeps the
 * position and a bookmark is kept.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudiobookPlayerTest {
    private lateinit var server: StubServer
    private val source = Aknigi24Source(OkHttpClient.Builder().addInterceptor(StubRoute).build(), RateLimiter(10.0, 10.0))
    private val resolver = AudiobookResolver(listOf(source))
    private val database = StreamBuffers(SqlDriver(
        FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
                .name("anime.db").callback(AnimeDatabaseSchema()).build(),
        ).writableDatabase,
    ))
    private val repository = AudiobookRepository(database, PlaybackIndexStore())

    @Before
    fun start() {
        server = StubServer().start()
        startKoin { modules(module { single { resolver }; single { repository } }) }
    }

    @After
    fun stop() {
        stopKoin()
        server.close()
    }

    private fun <T> RestrictionState<T>.value(): T = (this as FetchSuccess<T>).value

    @Test
    fun playsSeeksAndKeepsABookmark() = runBlocking {
        val book = source.fetchShelves("new").value().first { it.title == "Пикник на обочине" }
        val details = source.fetchBook(book.ref).value()
        val opened = repository.persistScrapedBook(details, source)
        assertEquals("aknigi24:piknik-na-obochine", opened.variantId)
        // Opening the same book again finds the stored work, narration and variant.
        assertEquals(opened, repository.persistScrapedBook(details, source))
        assertEquals("Пикник на обочине", repository.bookVariationById(opened.narrationId)!!.title)

        val manifest = resolver.resolve(opened.variantId)
        val items = PlaybackTracker.buildMediaItems(manifest, opened.workId, opened.narrationId, book.title, book.authors.joinToString(", "), "", null)
        val controller = Robolectric.buildService(AudiobookPlaybackService::class.java).create()
        val service = controller.get()
        assertEquals(
            "https://cdn.aknigi24.com/audio/piknik-na-obochine/02.mp3",
            service.resolveTrack(DataSpec(items[1].localConfiguration!!.uri)).uri.toString(),
        )

        val player = PlayerViewModel()
        player.sourceState.value = ChapterIndex(manifest.tracks, manifest.chapters)
        player.playerState.value = service.player
        service.player.setMediaItems(items)
        // 1 900 000 ms into the book is 100 000 ms into the second track (the first lasts 1 800 000 ms).
        player.seekTo(1_900_000L)
        assertEquals(1, service.player.currentMediaItemIndex)
        assertEquals(100_000L, service.player.currentPosition)
        // The service keeps the position (the progress tick's save) as the narration's progress.
        service.saveProgress()
        withTimeout(5_000) { while (repository.progress(opened.narrationId) == null) delay(20) }
        controller.destroy()
        assertEquals(1_900_000L, repository.progress(opened.narrationId)!!.globalMs)
        assertEquals(listOf(book.title), repository.observeRecent(5L).first().map { it.title })
        database.audiobookQueries.insertBookmark(AudiobookBookmark("b1", opened.narrationId, 1_900_000L, 1L, 100_000L, null, 6L))
        assertEquals(listOf(1_900_000L), repository.observeMarkers(opened.workId).first().map { it.globalMs })
    }
}
