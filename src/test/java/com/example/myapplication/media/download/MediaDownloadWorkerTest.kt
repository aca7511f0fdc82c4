/*
 * Runs an episode download end to end: while the StubServer is open, a Koin module supplies an
 * OkHttpClient routed through StubRoute, WorkManager is set up on a one-thread executor, and the
 * gateway queues the download and returns a job id. The test then polls that job's state in
 * DownloadStateRegistry until it reads "success", idling the main looper between polls. Finally it
 * compares the written file with the segments joined in order.
 */
package com.example.myapplication.media.download

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.work.Configuration
import androidx.work.WorkManager
import app.episodes2.SourceRequest
import app.hls.DownloadState
import app.hls.DownloadStateRegistry
import app.hls.StreamOption
import app.media.gateway.MediaGateway
import app.media.gateway.SourceEngineResolver
import app.net.StubRoute
import com.example.myapplication.media.source.VetroVideo
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.StateFlow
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
import org.robolectric.shadows.ShadowLooper
import playback.NoMatchingStream
import stubs.StubServer
import stubs.video.HlsStream

/** An episode download queued through the media gateway runs in WorkManager, fetches the HLS segments from the stand-in CDN and writes them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaDownloadWorkerTest {

    @Test
    fun downloadWritesTheSegments() {
        StubServer().start().use {
            // Koin is started inside the server's scope and stopped in the finally block, so a
            // failed assertion still leaves no global Koin context for the next test.
            startKoin { modules(module { single { OkHttpClient.Builder().addInterceptor(StubRoute).build() } }) }
            try {
                val context: Context = RuntimeEnvironment.getApplication()
                val outDir = File(context.cacheDir, "season1")
                // WorkManager runs the queued work on one thread of its own, as the app's would.
                val executor = Executors.newFixedThreadPool(1)
                // WorkManager.initialize throws when an instance already exists in the process, so
                // runCatching lets the test go on with whichever instance is in place.
                runCatching { WorkManager.initialize(context, Configuration.Builder().setExecutor(executor).setTaskExecutor(executor).build()) }
                val gateway = MediaGateway(
                    context,
                    object : SourceEngineResolver { override suspend fun resolve(request: SourceRequest) = NoMatchingStream },
                    PreferenceDataStoreFactory.create { File(context.filesDir, "download-test.preferences_pb") },
                )
                val video = VetroVideo(url = "https://${HlsStream.HOST}/master.m3u8", quality = "720p")
                // The output name checked below, E002.mp4, follows from the episode number 2
                // padded to three digits.
                val jobId = gateway.enqueueDownload(video, listOf(video), StreamOption.P1080, outDir, "anime-1", 2)
                val end = System.currentTimeMillis() + 30_000
                // stateOf gives null until the job has a state flow, so the loop also keeps
                // waiting while nothing is registered yet.
                while (stateOf(jobId)?.status != "success") {
                    check(System.currentTimeMillis() < end) { "download not done: ${stateOf(jobId)}" }
                    // Main-looper posts only run when the looper is idled under Robolectric, so
                    // state updates posted there would otherwise never arrive.
                    ShadowLooper.idleMainLooper()
                    Thread.sleep(50)
                }
                // The master playlist's higher-bandwidth variant is the one downloaded, segments in order.
                val expected = (0 until HlsStream.SEGMENTS)
                    .map { HlsStream.segmentBytes("high", it) }
                    .reduce { a, b -> a + b }
                assertArrayEquals(expected, File(outDir, "E002.mp4").readBytes())
                assertEquals("success", stateOf(jobId)!!.status)
            } finally {
                stopKoin()
            }
        }
    }

    /**
     * Reads the current value of the job's StateFlow, or null while the registry has no entry for
     * the id.
     */
    @Suppress("UNCHECKED_CAST")
    private fun stateOf(jobId: String): DownloadState? = (DownloadStateRegistry.stateFlows[jobId] as StateFlow<DownloadState>?)?.value
}
