package com.example.myapplication.media.download

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.hls.DownloadState
import app.hls.DownloadStateRegistry
import app.net.StubRoute
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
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
import org.robolectric.annotation.Config
import stubs.StubServer
import stubs.video.HlsStream

/** Job 26: a queued episode download fetches the HLS segments from the stand-in CDN and writes them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaDownloadWorkerTest {

    @Test
    fun downloadWritesTheSegments() {
        StubServer().start().use {
            startKoin { modules(module { single { OkHttpClient.Builder().addInterceptor(StubRoute).build() } }) }
            try {
                val context: Context = RuntimeEnvironment.getApplication()
                val outDir = File(context.cacheDir, "season1")
                val input = workDataOf(
                    "job_id" to "job-1",
                    "url" to "https://${HlsStream.HOST}/master.m3u8",
                    "out_dir" to outDir.absolutePath,
                    "episode" to 2,
                )
                val executor = Executors.newSingleThreadExecutor()
                val done = ProgressUpdater { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } }
                val foreground = ForegroundUpdater { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } }
                val params = WorkerParameters(
                    UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0,
                    executor, Dispatchers.Default, WorkManagerTaskExecutor(executor),
                    object : WorkerFactory() {
                        override fun createWorker(c: Context, name: String, p: WorkerParameters): ListenableWorker? = null
                    },
                    done, foreground,
                )
                val result = runBlocking { MediaDownloadWorker(context, params).doWork() }

                assertEquals(ListenableWorker.Result.success(), result)
                // The master playlist's higher-bandwidth variant is the one downloaded, segments in order.
                val expected = (0 until HlsStream.SEGMENTS)
                    .map { HlsStream.segmentBytes("high", it) }
                    .reduce { a, b -> a + b }
                assertArrayEquals(expected, File(outDir, "E002.mp4").readBytes())
                @Suppress("UNCHECKED_CAST")
                val state = (DownloadStateRegistry.stateFlows["job-1"] as StateFlow<DownloadState>).value
                assertEquals("success", state.status)
            } finally {
                stopKoin()
            }
        }
    }
}
