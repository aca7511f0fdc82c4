package com.example.myapplication.localplayer.ui

import android.os.Environment
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import app.di.ComposeScreen
import app.di.PacedAudioTrack
import app.di.forgetComposeKoin
import app.episodes.EpisodeAction
import app.episodes.EpisodeActionLauncher
import app.hls.DownloadState
import app.hls.DownloadStateRegistry
import app.hls.StreamOption
import app.media.gateway.MediaGateway
import app.playback.sync.EpisodeProgressStore
import app.sync.AuthRepository
import com.example.myapplication.MainActivity
import com.example.myapplication.localplayer.model.LocalEpisode
import com.example.myapplication.media.progress.EpisodePlaybackProgress
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import com.example.myapplication.media.source.VetroVideo
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import start.ProcessStartRunner
import stubs.StubServer
import stubs.video.ProgressiveEpisode

/**
 * The offline player in the running program: an episode downloaded through the program's gateway (MediaDownloadWorker) opens, by
 * the intent the details screen builds for a downloaded episode, in the downloaded player, which plays the file on
 * the player screen with AniSkip's segments (the Skip button), its speed sheet, and stores the title's progress.
 */
@RunWith(ProcessStartRunner::class)
@Config(shadows = [PacedAudioTrack::class])
class DownloadedPlayerTest : ComposeScreen(30_000) {
    private val server = StubServer().start()

    @After
    fun tearDown() { server.close(); stopKoin() }

    @Test
    fun aDownloadedEpisodePlaysWithItsSkipSegmentsAndStoresProgress() {
        forgetComposeKoin(); GlobalContext.get().get<AuthRepository>().setGuest(true); ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // The episode menu's download: the worker stores the stand-in's episode under the title's season folder.
        val dir = File(main.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Vetro/Fullmetal Alchemist_ Brotherhood/Season_1")
        val job = GlobalContext.get().get<MediaGateway>().enqueueDownload(
            VetroVideo(url = "https://${ProgressiveEpisode.HOST}/episode.wav"), emptyList(), StreamOption.P720, dir, "fmab", 1,
        )
        @Suppress("UNCHECKED_CAST")
        fun state() = (DownloadStateRegistry.stateFlows[job] as StateFlow<DownloadState>?)?.value
        idleUntil { state()?.status == "success" }
        val file = File(state()!!.filePath!!)

        // The downloaded episode as the details screen hands it to the player.
        val local = LocalEpisode(file.toURI().toString(), file.name, "Episode 1", 1, 1, file.length())
        main.startActivity(EpisodeActionLauncher.intentFor(main, "fmab", EpisodeAction.PlayLocal(listOf(local), 0, "Fullmetal Alchemist: Brotherhood", 5114, 5114)))
        val controller = Robolectric.buildActivity(DownloadedPlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val activity = controller.get()
        idleUntil { (activity.player?.duration ?: 0L) > 0L && shown("Episode 1") && shown("Rotate") }
        val player = activity.player!!
        assertEquals("file", player.currentMediaItem!!.localConfiguration!!.uri.scheme)

        // In AniSkip's opening (1 s to 6 s) the Skip button jumps to its end.
        player.playWhenReady = false
        player.seekTo(2_000)
        idleUntil { shown("Skip") }
        click("Skip")
        assertEquals(6_000L, player.currentPosition)

        // The speed sheet: the top bar's third button (back, audio track, speed, more).
        val title = all().first { "Episode 1" in texts(it) }.boundsInRoot
        all().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.center.y in title.top..title.bottom }
            .sortedBy { it.boundsInRoot.left }[2].config[SemanticsActions.OnClick].action!!.invoke()
        idleUntil { shown("1.5x") }
        click("1.5x")
        assertEquals(1.5f, player.playbackParameters.speed)

        // The title's progress is stored as the episode plays.
        // (Read off the main thread: the player's own store writes resume on it.)
        val stored = AtomicReference<EpisodePlaybackProgress?>()
        val reader = CoroutineScope(Dispatchers.IO).launch {
            GlobalContext.get().get<EpisodeProgressStore>().observeProgress(listOf("fmab")).collect { stored.set(it["fmab"]?.get(PlaybackEpisodeKey(1, 1))) }
        }
        idleUntil { stored.get()?.positionMs == 6_000L }
        reader.cancel()
        assertEquals(12_000L, stored.get()!!.durationMs)
        controller.pause().stop().destroy()
        // The screen gone, its player is released.
        assertTrue(player.isReleased)
        ViewRootForTest.onViewCreatedCallback = null
    }
}
