package playback

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.media3.session.MediaSessionService
import androidx.media3.datasource.DataSpec
import app.data.AudiobookBookmark
import app.library.AudiobookRepository
import app.player2.PlayerViewModel
import app.player2.playbackBinding
import app.restriction.AudiobookResolver
import app.restriction.BookSource
import app.restriction.FetchSuccess
import app.restriction.RestrictionState
import app.source.aknigi24.Aknigi24Source
import chapters.ChapterIndex
import com.example.myapplication.audiobooks.playback.AudiobookPlaybackService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/**
 * A book from the catalogue stand-in (stubs/aknigi24) is stored and its tracks handed to the playback
 * service, which resolves them to the source's files; the player seeks across tracks, the service keeps the
 * position and a bookmark is kept.
 */
@RunWith(RobolectricTestRunner::class)
class AudiobookPlayerTest {
    private lateinit var server: StubServer
    private lateinit var source: Aknigi24Source
    private lateinit var resolver: AudiobookResolver
    private lateinit var repository: AudiobookRepository

    /** The catalogue source, resolver and library as the program's Koin start builds them. */
    @Before
    fun start() {
        server = StubServer().start()
        val koin = GlobalContext.get()
        source = koin.get<List<BookSource>>(named("audiobook_sources")).filterIsInstance<Aknigi24Source>().single()
        resolver = koin.get()
        repository = koin.get()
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

        val player = GlobalContext.get().get<PlayerViewModel>()
        player.sourceState.value = ChapterIndex(manifest.tracks, manifest.chapters)
        player.playerState.value = service.player
        service.player.setMediaItems(items)
        // 1 900 000 ms into the book is 100 000 ms into the second track (the first lasts 1 800 000 ms).
        player.seekTo(1_900_000L)
        assertEquals(1, service.player.currentMediaItemIndex)
        assertEquals(100_000L, service.player.currentPosition)
        // The service keeps the position (the progress tick's save) as the narration's progress.
        service.saveProgress()
        withTimeout(30_000) { while (repository.progress(opened.narrationId) == null) delay(20) }
        controller.destroy()
        assertEquals(1_900_000L, repository.progress(opened.narrationId)!!.globalMs)
        assertEquals(listOf(book.title), repository.observeRecent(5L).first().map { it.title })
        repository.dao.insertBookmark(AudiobookBookmark("b1", opened.narrationId, 1_900_000L, 1L, 100_000L, null, 6L))
        assertEquals(listOf(1_900_000L), repository.observeMarkers(opened.workId).first().map { it.globalMs })
    }

    /** Runs the main looper until [done] holds (the controller and the binding resume there). */
    private fun idleUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < until)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun thePlayerBindsToTheServiceAndFollowsIt() {
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildService(AudiobookPlaybackService::class.java).create()
        val service = controller.get()
        val component = ComponentName(app, AudiobookPlaybackService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            component,
            service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(component)),
        )
        val items = runBlocking {
            val book = source.fetchShelves("new").value().first { it.title == "Пикник на обочине" }
            val opened = repository.persistScrapedBook(source.fetchBook(book.ref).value(), source)
            PlaybackTracker.buildMediaItems(resolver.resolve(opened.variantId), opened.workId, opened.narrationId, book.title, "Стругацкие", "Алексей Кузнецов", null)
        }

        // The binding connects a MediaController to the service and hands it to the player's state.
        val player = GlobalContext.get().get<PlayerViewModel>()
        val binding = CoroutineScope(Dispatchers.Main).launch { playbackBinding(app, player) }
        idleUntil { player.getPlayerState() != null }

        // What the service plays reaches the player's state: the book, its second track and the position in it.
        service.player.setMediaItems(items)
        service.player.seekTo(1, 100_000L)
        idleUntil { player.getItemState()?.trackIndex == 1 && player.positionMs.longValue == 100_000L }
        val playing = player.getItemState()!!
        assertEquals("Пикник на обочине", playing.title)
        assertEquals("Алексей Кузнецов", playing.narrator)
        assertEquals(false, playing.isPlaying)

        // Leaving the screen ends the binding and lets the controller go.
        binding.cancel()
        idleUntil { player.getPlayerState() == null }
        assertNull(player.getPlayerState())
        controller.destroy()
    }
}
