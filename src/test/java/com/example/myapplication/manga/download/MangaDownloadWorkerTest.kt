package com.example.myapplication.manga.download

import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.manga.source.DefaultMangaSource
import app.manga.source.MangaSourceEngine
import com.example.myapplication.manga.data.MangaDataSource
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import stubs.remanga.RemangaImages

/**
 * Job 31: a chapter queued through the reader's download store runs as MangaDownloadWorker in WorkManager, with the
 * engine and page writer of the app's Koin, and writes each page image in page order.
 */
@RunWith(RobolectricTestRunner::class)
class MangaDownloadWorkerTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun queuedChapterPagesAreSaved() = StubServer().start().use {
        val context = RuntimeEnvironment.getApplication()
        // WorkManager runs the queued work on one thread of its own, as the app's would.
        val executor = Executors.newSingleThreadExecutor()
        runCatching { WorkManager.initialize(context, Configuration.Builder().setExecutor(executor).setTaskExecutor(executor).build()) }
        val koin = GlobalContext.get()
        val engine = koin.get<MangaSourceEngine>()
        val remanga = koin.get<DefaultMangaSource>().baseUrl
        val item = runBlocking { engine.search("Ван Пис") }.first { it.sourceId == remanga }.items.single()
        val chapter = runBlocking { engine.getChapters(item) }.first { it.number == 2.0 }
        val store = koin.get<MangaDataSource>()

        runBlocking { store.enqueue("manga-1", chapter) }
        val work = { WorkManager.getInstance(context).getWorkInfosForUniqueWork("manga_download_${chapter.key}").get().single() }
        val end = System.currentTimeMillis() + 30_000
        while (work().state != WorkInfo.State.SUCCEEDED) {
            check(System.currentTimeMillis() < end && !work().state.isFinished) { "download not done: ${work()}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // The queue keeps the chapter's work id; chapter 2's three pages are saved in page order.
        assertEquals(work().id.toString(), store.chapterPages.value["manga-1::${chapter.key}"])
        val dir = koin.get<Downloader>().chapterDir(chapter)
        listOf("/702/1.jpg", "/702/2a.jpg", "/702/2b.jpg").forEachIndexed { index, path ->
            assertArrayEquals(RemangaImages.pageBytes(path), File(dir, "%04d".format(index)).readBytes())
        }
    }
}
