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
import app.cast.ActivityViewModel
import app.data.LocalDataSource
import androidx.datastore.preferences.core.edit
import core.LanguagePrefs
import org.koin.core.qualifier.named
import prefs.SettingsDataStore
import app.library.model.Anime
import app.library.model.MediaType2
import com.example.myapplication.media.prefs.PlayerPreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.koin.core.context.GlobalContext
import stubs.dlna.DlnaRenderer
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
                }, playerModule(context))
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

    /** Job 18's quality sheet: a pick hands over to the other rendition where playback stood, and the title keeps it. */
    @Test
    fun aQualityPickSwitchesTheStreamAndIsKept() = withPlayerKoin { context ->
        val sd = VetroVideo(url = "https://${ProgressiveEpisode.HOST}/episode.wav?q=480", quality = "480p")
        val hd = sd.copy(url = "https://${ProgressiveEpisode.HOST}/episode.wav?q=1080", quality = "1080p")
        val intent = StreamPlayerActivity.intent(context, "anime-2", "Title", 1, 1, sd, PlaybackIdentity(), listOf(sd, hd))
        val first = Robolectric.buildActivity(StreamPlayerActivity::class.java, intent).setup()
        val old = first.get().activePlayer!!
        waitFor { old.playWhenReady && old.duration > 0 }
        old.seekTo(5_000)
        first.get().selectRendition(hd)
        val now = first.get().activePlayer!!
        assertTrue(now !== old)
        assertEquals(hd.url, now.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(5_000L, now.currentPosition)
        val choices = GlobalContext.get().get<PlayerPreferenceStore>()
        waitFor { runBlocking { choices.choice("anime-2", "Title") }.quality == "1080p" }
        first.pause().stop().destroy()
        // Opened again, the title starts in the quality picked.
        val second = Robolectric.buildActivity(StreamPlayerActivity::class.java, intent).setup()
        waitFor { second.get().activePlayer?.playWhenReady == true }
        assertEquals(hd.url, second.get().video.url)
        second.pause().stop().destroy()
    }

    /** Job 25 from the player: a renderer of the cast sheet plays the episode from where the phone stood; back on the phone it plays on. */
    @Test
    fun castsTheEpisodeToTheRendererAndBack() = DlnaRenderer().start().use { tv ->
        withPlayerKoin { context ->
            val video = VetroVideo(url = "https://${ProgressiveEpisode.HOST}/episode.wav", quality = "720p")
            val controller = Robolectric.buildActivity(
                StreamPlayerActivity::class.java, StreamPlayerActivity.intent(context, "anime-3", "Title", 1, 2, video, PlaybackIdentity()),
            ).setup()
            val activity = controller.get()
            val player = activity.activePlayer!!
            waitFor { player.playWhenReady }
            val cast = GlobalContext.get().get<ActivityViewModel>()
            cast.startDiscovery()
            waitFor { cast.devices.value.isNotEmpty() }
            activity.castTo(cast.devices.value.single())
            waitFor { tv.transportState == "PLAYING" }
            assertEquals(video.url, tv.currentUri)
            assertFalse(player.playWhenReady)
            activity.returnToPhone()
            waitFor { tv.transportState == "STOPPED" && player.playWhenReady }
            controller.pause().stop().destroy()
        }
    }

    /** Job 18's auto-next: an episode played to its end is followed by the title's next one, resolved through its sources. */
    @Test
    fun theNextEpisodeFollowsTheEnd() = withPlayerKoin { context ->
        val dark = Anime(
            id = "dark", title = "Dark", titleRu = "Тьма", episodes = 3, rating = 0f, imageFileName = null,
            orderIndex = 0, dateAdded = 0L, mediaType = MediaType2.SERIES,
        )
        runBlocking {
            GlobalContext.get().get<LocalDataSource>().insertAnime(dark)
            // The app in Russian: the race asks the Russian sources (smotrim.ru, stubs/smotrim).
            GlobalContext.get().get<SettingsDataStore>(named("settings")).edit { it[LanguagePrefs.KEY] = "RU" }
        }
        val video = VetroVideo(url = "https://${ProgressiveEpisode.HOST}/episode.wav")
        val controller = Robolectric.buildActivity(
            StreamPlayerActivity::class.java, StreamPlayerActivity.intent(context, "dark", "Тьма", 1, 1, video, PlaybackIdentity()),
        ).setup()
        val first = controller.get().activePlayer!!
        waitFor { first.playWhenReady && first.duration > 0 }
        first.seekTo(first.duration)
        waitFor { controller.get().episodeNumber == 2 }
        assertEquals("https://cdn.video.stub/master.m3u8?video=5002", controller.get().video.url)
        controller.pause().stop().destroy()
    }

    private fun withPlayerKoin(test: (Context) -> Unit) = StubServer().start().use {
        val context: Context = RuntimeEnvironment.getApplication()
        startKoin {
            modules(module {
                single { OkHttpClient.Builder().addInterceptor(StubRoute).build() }
                single { EpisodeProgressStore(PreferenceDataStoreFactory.create { File(context.filesDir, "progress-${System.nanoTime()}.preferences_pb") }) }
                single { AppCoroutineScope() }
                single { skipLoader(context) }
            }, playerModule(context))
        }
        try {
            test(context)
        } finally {
            stopKoin()
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // The player schedules its work by the (paused) clock of the main looper, so time is moved on.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }
}
