package com.example.myapplication.media.ui

import android.app.Application
import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.draw.AppCoroutineScope
import app.net.StubRoute
import app.playback.sync.EpisodeProgressStore
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import com.example.myapplication.media.source.PlaybackIdentity
import com.example.myapplication.media.source.VetroVideo
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.StubServer
import stubs.video.ProgressiveEpisode

/** Job 18: the stream player opens an episode where its saved progress left off and reports the position it stops at. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StreamPlayerActivityTest {

    @Test
    fun opensAnEpisodeAndReportsPosition() {
        StubServer().start().use {
            val context: Context = RuntimeEnvironment.getApplication()
            val store = EpisodeProgressStore(
                PreferenceDataStoreFactory.create { File(context.filesDir, "playback-test.preferences_pb") },
            )
            startKoin {
                modules(module {
                    single { OkHttpClient.Builder().addInterceptor(StubRoute).build() }
                    single { store }
                    single { AppCoroutineScope() }
                    single { skipLoader(context) }
                })
            }
            try {
                runBlocking { store.recordWatchProgress("anime-1", 1, 3, 4_000, 12_000) }
                val intent = StreamPlayerActivity.intent(
                    context, "anime-1", "Title", 1, 3,
                    VetroVideo(url = "https://${ProgressiveEpisode.HOST}/episode.wav", quality = "720p"),
                    PlaybackIdentity(),
                )
                val controller = Robolectric.buildActivity(StreamPlayerActivity::class.java, intent).setup()
                val activity = controller.get()
                val player = activity.activePlayer!!
                // The saved position is read before playback starts.
                waitFor { player.playWhenReady }
                // It may have played on a little since (from 0 it would take seconds to get there).
                assertTrue(player.currentPosition >= 4_000L)
                // The stand-in's file gives the episode its length.
                waitFor { player.duration > 0 }
                assertEquals(12_000L, player.duration)

                player.pause()
                player.seekTo(8_000)
                ShadowLooper.idleMainLooper()
                controller.pause().stop()
                waitFor {
                    runBlocking { store.loadSnapshot(listOf("anime-1")) }["anime-1"]
                        ?.get(PlaybackEpisodeKey(1, 3))?.positionMs == 8_000L
                }
                val saved = runBlocking { store.loadSnapshot(listOf("anime-1")) }["anime-1"]!![PlaybackEpisodeKey(1, 3)]!!
                assertEquals(12_000L, saved.durationMs)
                controller.destroy()
                assertTrue(activity.activePlayer == null)
            } finally {
                stopKoin()
            }
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // The player schedules its work by the (paused) clock of the main looper, so time is moved on.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }
}
