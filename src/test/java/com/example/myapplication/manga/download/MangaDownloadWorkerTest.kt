package com.example.myapplication.manga.download

import android.app.Application
import android.content.Context
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import app.anilist.JsonConfig
import app.anilist.RateLimiter
import app.manga.source.DefaultMangaSource
import app.manga.source.MangaSourceEngine
import app.net.StubRoute
import com.example.myapplication.manga.domain.MangaChapter
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.StubServer
import stubs.remanga.RemangaImages

/** Job 31: one chapter's download work fetches its pages through the engine and writes each page image. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MangaDownloadWorkerTest {

    @Test
    fun chapterPagesAreSaved() {
        StubServer().start().use {
            val context: Context = RuntimeEnvironment.getApplication()
            val http = OkHttpClient.Builder().addInterceptor(StubRoute).build()
            val remanga = DefaultMangaSource(http, RateLimiter(5.0, 5.0))
            val engine = MangaSourceEngine(listOf(remanga), emptyList()) { emptyList() }
            val downloader = Downloader(http, File(context.filesDir, "manga_downloads"))
            startKoin { modules(module { single { engine }; single { downloader } }) }
            try {
                val item = runBlocking { engine.search("Ван Пис") }.single().items.single()
                val chapter = runBlocking { engine.getChapters(item) }.first { it.number == 2.0 }
                val input = workDataOf("chapter" to JsonConfig.strictJson.encodeToString(MangaChapter.serializer(), chapter))
                val executor = Executors.newSingleThreadExecutor()
                val progress = ProgressUpdater { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } }
                val foreground = ForegroundUpdater { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } }
                val params = WorkerParameters(
                    UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0,
                    executor, Dispatchers.Default, WorkManagerTaskExecutor(executor),
                    object : WorkerFactory() {
                        override fun createWorker(c: Context, name: String, p: WorkerParameters): ListenableWorker? = null
                    },
                    progress, foreground,
                )
                val result = runBlocking { MangaDownloadWorker(context, params).doWork() }

                assertEquals(ListenableWorker.Result.success(), result)
                val dir = downloader.chapterDir(chapter)
                // Chapter 2 has three pages, saved in page order.
                listOf("/702/1.jpg", "/702/2a.jpg", "/702/2b.jpg").forEachIndexed { index, path ->
                    assertArrayEquals(RemangaImages.pageBytes(path), File(dir, "%04d".format(index)).readBytes())
                }
            } finally {
                stopKoin()
            }
        }
    }
}
