package com.example.myapplication.media.ui

import android.app.Application
import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.draw.AppCoroutineScope
import app.net.StubRoute
import app.playback.sync.EpisodeProgressStore
import app.skip.ChapterId
import com.example.myapplication.media.source.PlaybackIdentity
import com.example.myapplication.media.source.VetroTimestamp
import com.example.myapplication.media.source.VetroVideo
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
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

/** Job 24: playback that enters a skip segment of the episode (the source's own, else AniSkip's) jumps to the segment's end. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StreamPlayerSkipTest {

    @Test
    fun aSkipSegmentIsSkipped() {
        StubServer().start().use {
            val context: Context = RuntimeEnvironment.getApplication()
            startKoin {
                modules(module {
                    single { OkHttpClient.Builder().addInterceptor(StubRoute).build() }
                    single { EpisodeProgressStore(PreferenceDataStoreFactory.create { File(context.filesDir, "skip-test.preferences_pb") }) }
                    single { AppCoroutineScope() }
                    single { skipLoader(context) }
                }, playerModule(context))
            }
            try {
                // The opening runs from 1 s to 6 s; the ending claims 10 s to 20 s and is cut at the 12 s end.
                val video = VetroVideo(
                    url = "https://${ProgressiveEpisode.HOST}/episode.wav",
                    timestamps = listOf(VetroTimestamp(10_000, 20_000, ChapterId.ENDING), VetroTimestamp(1_000, 6_000, ChapterId.OPENING)),
                )
                val controller = Robolectric.buildActivity(
                    StreamPlayerActivity::class.java,
                    StreamPlayerActivity.intent(context, "anime-2", "Title", 1, 1, video, PlaybackIdentity()),
                ).setup()
                val activity = controller.get()
                val player = activity.activePlayer!!
                // The segments are looked up while playing; the player then stops where the test puts it
                // (its position can run ahead of the test's clock), and the check is made there.
                waitFor { player.mediaItemCount == 1 && player.duration > 0 && activity.skipResolution != null }
                player.playWhenReady = false
                player.seekTo(2_000)
                assertEquals(6_000L, activity.autoSkip(player)!!.targetMs)
                assertEquals(6_000L, player.currentPosition)
                assertEquals(listOf(1_000L to 6_000L, 10_000L to 12_000L), activity.skipResolution!!.segments.map { it.startMs to it.endMs })
                // The skip can be taken back: the opening then plays through.
                assertEquals(1_000L, activity.undoOffer.value!!.segment.startMs)
                activity.undoSkip()
                assertEquals(null, activity.undoOffer.value)
                assertEquals(1_000L, player.currentPosition)
                assertEquals(null, activity.autoSkip(player))
                controller.pause().stop().destroy()

                // A video without timestamps: AniSkip (its stand-in) knows the opening by the title's MyAnimeList id.
                val fromAniSkip = Robolectric.buildActivity(
                    StreamPlayerActivity::class.java,
                    StreamPlayerActivity.intent(context, "anime-3", "Title", 1, 1,
                        VetroVideo(url = "https://${ProgressiveEpisode.HOST}/episode.wav"), PlaybackIdentity(malId = 5114)),
                ).setup()
                val second = fromAniSkip.get().activePlayer!!
                waitFor { second.mediaItemCount == 1 && second.duration > 0 && fromAniSkip.get().skipResolution != null }
                assertEquals("AniSkip", fromAniSkip.get().skipResolution!!.origin)
                assertEquals(listOf(1_000L to 6_000L, 9_000L to 11_500L), fromAniSkip.get().skipResolution!!.segments.map { it.startMs to it.endMs })
                fromAniSkip.pause().stop().destroy()
            } finally {
                stopKoin()
            }
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }
}
