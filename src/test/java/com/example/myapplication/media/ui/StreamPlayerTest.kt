package com.example.myapplication.media.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.datastore.preferences.core.edit
import app.data.LocalDataSource
import app.di.ComposeScreen
import app.di.PacedAudioTrack
import app.di.forgetComposeKoin
import app.di.modules.VftPrefs
import app.episodes.EpisodeAction
import app.episodes.EpisodeActionLauncher
import app.library.model.Anime
import app.library.model.MediaType2
import com.example.myapplication.domain.seasons.SeasonInfo
import com.example.myapplication.media.source.PlaybackIdentity
import com.example.myapplication.media.source.VetroVideo
import core.LanguagePrefs
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import prefs.SettingsDataStore
import start.ProcessStartRunner
import stubs.StubServer
import stubs.dlna.DlnaRenderer
import stubs.video.ProgressiveEpisode

/**
 * The stream player, the skip segments and the cast on the program's own Koin: a library series' episode opens in the stream player with the
 * intent the details' episode menu builds (EpisodeActionLauncher), and the player's screen is used as a viewer does.
 */
@RunWith(ProcessStartRunner::class)
@Config(shadows = [PacedAudioTrack::class])
class StreamPlayerTest : ComposeScreen(30_000) {
    private val episodeUrl = "https://${ProgressiveEpisode.HOST}/episode.wav"

    @After
    fun tearDown() {
        ViewRootForTest.onViewCreatedCallback = null
        stopKoin()
    }

    /** Opens episode 1 of the series "dark" (three episodes) in [video], the episode's qualities being [candidates]. */
    private fun open(video: VetroVideo, candidates: List<VetroVideo>, identity: PlaybackIdentity): ActivityController<StreamPlayerActivity> {
        forgetComposeKoin()
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        runBlocking {
            GlobalContext.get().get<LocalDataSource>().insertAnime(
                Anime(id = "dark", title = "Dark", titleRu = "Тьма", episodes = 3, rating = 0f, imageFileName = null,
                    orderIndex = 0, dateAdded = 0L, mediaType = MediaType2.SERIES),
            )
        }
        val play = EpisodeAction.Play(video, candidates, 1, 1, "Тьма", SeasonInfo(1, 3, source = "library"), "Dark", "Тьма", identity.malId, null, identity)
        val intent = EpisodeActionLauncher.intentFor(RuntimeEnvironment.getApplication(), "dark", play)!!
        return Robolectric.buildActivity(StreamPlayerActivity::class.java, intent).setup()
    }

    /** The stand-in's stream plays on the player screen, its qualities are in the quality sheet, and its end plays the next episode. */
    @Test
    fun theEpisodePlaysOffersItsQualitiesAndMovesOn() {
        StubServer().start().use {
        // The app in Russian: the sources raced are the Russian ones (smotrim.ru's stand-in has the series); the torrent
        // module is off (its engine is not shipped).
        runBlocking { GlobalContext.get().get<SettingsDataStore>(named("settings")).edit { it[LanguagePrefs.KEY] = "RU" } }
        RuntimeEnvironment.getApplication().getSharedPreferences(VftPrefs.PREFS_NAME, 0).edit().putBoolean("module_enabled", false).commit()
        val sd = VetroVideo(url = "$episodeUrl?q=480", quality = "480p")
        val hd = VetroVideo(url = "$episodeUrl?q=1080", quality = "1080p")
        val controller = open(sd, listOf(sd, hd), PlaybackIdentity(mediaType = MediaType2.SERIES))
        val activity = controller.get()
        idleUntil { activity.activePlayer?.let { it.isPlaying && it.duration == 12_000L } == true && shown("Тьма · S1 E1") }

        click("480p")
        idleUntil { shown("1080p") }
        click("1080p")
        idleUntil { activity.activePlayer?.currentMediaItem?.localConfiguration?.uri.toString() == hd.url && activity.activePlayer!!.isPlaying }

        activity.activePlayer!!.seekTo(11_900)
        idleUntil { activity.episodeNumber == 2 && shown("Тьма · S1 E2") }
        // Episode 2's video, from the sources raced.
        assertTrue(activity.video.url.startsWith("https://") && !activity.video.url.startsWith(episodeUrl))
        controller.pause().stop().destroy()
        }
    }

    /** Recovery: after the stream playing failed, another source of its quality is still a candidate. */
    @Test
    fun recoveryKeepsTheOtherSourcesOfTheSameQuality() {
        val failed = VetroVideo(url = "$episodeUrl?s=1", quality = "1080p")
        val mirror = VetroVideo(url = "$episodeUrl?s=2", quality = "1080p")
        val sd = VetroVideo(url = "$episodeUrl?q=480", quality = "480p")
        val candidates = StreamPlayerActivity.missingSources(
            mutableStateOf(listOf(failed, mirror, sd)), mutableStateOf(setOf(failed.url)), mutableStateOf(emptySet<String>()),
            mutableStateOf("1080p"),
        )
        assertEquals(listOf(mirror, sd), candidates)
    }

    /** Playback that enters AniSkip's opening jumps to its end, and the skip can be taken back. */
    @Test
    fun aniSkipsOpeningIsSkippedWithAnUndo() {
        StubServer().start().use {
        val controller = open(VetroVideo(url = episodeUrl), emptyList(), PlaybackIdentity(mediaType = MediaType2.SERIES, malId = 5114))
        val activity = controller.get()
        // AniSkip's stand-in has the opening from 1 s to 6 s for an episode of this length.
        idleUntil { shown("Undo") }
        val player = activity.activePlayer!!
        // Held where the skip put it (the test's clock would otherwise run on to the ending's segment).
        player.pause()
        assertEquals(listOf(1_000L to 6_000L, 9_000L to 11_500L), activity.skipResolution!!.segments.map { it.startMs to it.endMs })
        assertTrue("after the skip: ${player.currentPosition}", player.currentPosition in 6_000L..9_000L)
        click("Undo")
        idleUntil { !shown("Undo") }
        assertTrue("after the undo: ${player.currentPosition}", player.currentPosition in 1_000L..6_000L)
        controller.pause().stop().destroy()
        }
    }

    /** The cast sheet lists the TV on the network, the TV gets the episode, and playback comes back to the phone. */
    @Test
    fun theEpisodeIsCastToTheTvAndBack() {
        DlnaRenderer().start().use { tv ->
        StubServer().start().use {
            val controller = open(VetroVideo(url = episodeUrl), emptyList(), PlaybackIdentity(mediaType = MediaType2.SERIES))
            val activity = controller.get()
            idleUntil { activity.activePlayer?.let { it.isPlaying && it.currentPosition >= 2_000L } == true }
            // The viewer pauses while the TV is looked for (the test's clock would run the episode to its end meanwhile).
            activity.activePlayer!!.pause()
            val stood = activity.activePlayer!!.currentPosition
            click("Cast")
            idleUntil { shown(tv.friendlyName) }
            click(tv.friendlyName)
            // The TV plays the episode from where the phone stood.
            idleUntil { tv.transportState == "PLAYING" && tv.position == "0:00:0${stood / 1000}" && shown("Playing on ${tv.friendlyName}") }
            assertEquals(episodeUrl, tv.currentUri)
            assertFalse(activity.activePlayer!!.playWhenReady)
            click("Back to phone")
            idleUntil { tv.transportState == "STOPPED" && activity.activePlayer!!.playWhenReady }
            assertTrue(activity.activePlayer!!.currentPosition >= stood)
            controller.pause().stop().destroy()
        }
        }
    }
}
