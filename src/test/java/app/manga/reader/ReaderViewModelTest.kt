package app.manga.reader

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.work.Configuration
import androidx.work.WorkManager
import app.manga.source.DefaultMangaSource
import app.manga.source.MangaSourceEngine
import app.progress.ReadingProgressRepository
import com.example.myapplication.manga.ui.MangaReaderActivity
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/**
 * Job 28: a chapter opened through MangaReaderLauncher starts MangaReaderActivity, whose reader (built by the app's
 * Koin) loads the chapter's pages through its source (the Remanga stand-in, stubs/remanga); the page the reader
 * reports is saved as the chapter's progress.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderViewModelTest {
    @After
    fun tearDown() = stopKoin()

    /** Runs the main looper (the view model's scope) until [done] holds, for at most 30 seconds, its clock moving on. */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    @Test
    fun chapterOpensInTheReaderAndProgressIsSaved() = StubServer().start().use {
        // The reader's activity asks WorkManager (link enrichment) on creation.
        runCatching { WorkManager.initialize(RuntimeEnvironment.getApplication(), Configuration.Builder().build()) }
        val koin = GlobalContext.get()
        val engine = koin.get<MangaSourceEngine>()
        val remanga = koin.get<DefaultMangaSource>().baseUrl
        val item = runBlocking { engine.search("Ван Пис") }.first { it.sourceId == remanga }.items.single()
        val chapters = runBlocking { engine.getChapters(item) }.filterNot { it.hidden }
        val second = chapters.first { it.number == 2.0 }

        // The chapter list (an activity of the app) opens the reader, once Remanga's rate limit has a request again.
        Thread.sleep(5_600)
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        MangaReaderLauncher.launch(host, "anime-1", second, ArrayList(chapters))
        val activity = Robolectric.buildActivity(MangaReaderActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val vm = activity.viewModel
        idleUntil { vm.uiState.value !is ChapterLoading }

        val ready = vm.uiState.value as? Ready ?: error("reader: ${vm.uiState.value}")
        assertEquals(second, ready.chapter)
        assertEquals(
            listOf("https://img.remanga.org/702/1.jpg", "https://img.remanga.org/702/2a.jpg", "https://img.remanga.org/702/2b.jpg"),
            ready.pages.map { it.imageUrl },
        )
        assertEquals(0, ready.startPage)
        assertTrue(ready.hasPrevious)

        // The reader (its screen reports the first page) moves to the second page: that position is stored for the chapter.
        val reading = koin.get<ReadingProgressRepository>()
        vm.onPageChanged(1, 0.25f)
        idleUntil { runBlocking { reading.getChapterProgress("anime-1", second.key) }?.pageIndex == 1 }
        val saved = runBlocking { reading.getChapterProgress("anime-1", second.key) }!!
        assertEquals(1, saved.pageIndex)
        assertEquals(3, saved.pageCount)
        assertEquals(0.25f, saved.scrollOffsetFraction)

        // Opening the previous chapter loads its own pages.
        Thread.sleep(5_600)
        vm.openPrevious()
        idleUntil { (vm.uiState.value as? Ready)?.chapter?.number == 1.0 }
        assertEquals(1.0, (vm.uiState.value as Ready).chapter.number)
    }
}
