/*
 * Hosts offline playback. onCreate decodes the playlist and start index from the extras that the
 * companion's intent writes, registers the picture-in-picture action receiver, sets
 * ActivityContent as the screen and starts two coroutines on the lifecycle scope. The player
 * screen reports its ExoPlayer through updatePlaybackState and clearPlaybackState, which keep
 * player and the PiP commands in step; onMediaItemChanged and currentSnapshot read the same player
 * and currentIndex. isForeground and isPip are Compose state that the lifecycle and PiP callbacks
 * update for downloadedPlayerContent to read. The receiver registered in onCreate is unregistered
 * in onDestroy.
 */
package com.example.myapplication.localplayer.ui

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.exoplayer.ExoPlayer
import app.anilist.JsonConfig
import app.playback.sync.EpisodeProgressStore
import app.playback.sync.TrackingDependencies
import app.player.PipController
import app.player.PipPlaybackCommands
import app.player3.ActivityContent
import app.player3.ActivityFlowCollector
import app.player3.DownloadOpenRecorder
import app.player3.DownloadedPlayerLauncher
import app.player3.KoinResolver
import app.player3.PlayerEventListener
import app.player3.ProgressSnapshot
import com.example.myapplication.localplayer.model.LocalEpisode
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import playback.PlayerHost
import prefs.SettingsDataStore

/**
 * The offline player: plays the downloaded files of a title as one playlist, from the
 * episode that was tapped on. Its content is [ActivityContent]; the player screen hands it the
 * player ([PlayerHost]), whose position it stores as the title's progress while it is shown.
 */
class DownloadedPlayerActivity : ComponentActivity(), PlayerHost {

    /**
     * These keys are shared by intent and onCreate; a key changed on one side only makes onCreate
     * fall back to its defaults.
     */
    companion object Companion : DownloadedPlayerLauncher() {
        const val EXTRA_EPISODES = "com.example.vetro.extra.LOCAL_EPISODES"
        const val EXTRA_START_INDEX = "com.example.vetro.extra.START_INDEX"
        const val EXTRA_ANIME_TITLE = "com.example.vetro.extra.ANIME_TITLE"
        const val EXTRA_ANIME_ID = "com.example.vetro.extra.ANIME_ID"
        const val EXTRA_MAL_ID = "com.example.vetro.extra.MAL_ID"
        const val EXTRA_ANILIST_ID = "com.example.vetro.extra.ANILIST_ID"

        /** The intent that plays [episodes] of the title [animeId] from [startIndex]. */
        @JvmStatic
        fun intent(
            context: Context,
            episodes: List<LocalEpisode>,
            startIndex: Int,
            animeTitle: String,
            animeId: String,
            malId: Int?,
            anilistId: Int?,
        ): Intent =
            Intent(context, DownloadedPlayerActivity::class.java)
                .putExtra(EXTRA_EPISODES, JsonConfig.json.encodeToString(ListSerializer(LocalEpisode.serializer()), episodes))
                .putExtra(EXTRA_START_INDEX, startIndex)
                .putExtra(EXTRA_ANIME_TITLE, animeTitle)
                .putExtra(EXTRA_ANIME_ID, animeId)
                .apply {
                    // The ids are put only when known; onCreate reads a missing id as 0 and turns
                    // any value not above 0 back into null.
                    malId?.let { putExtra(EXTRA_MAL_ID, it) }
                    anilistId?.let { putExtra(EXTRA_ANILIST_ID, it) }
                }
    }

    @JvmField
    val settingsStore: Lazy<SettingsDataStore> = inject(named("settings"))

    @Suppress("UNCHECKED_CAST")
    val progressStore: Lazy<EpisodeProgressStore> = lazy(KoinResolver(this, 0) as () -> EpisodeProgressStore)

    @Suppress("UNCHECKED_CAST")
    val trackingDependencies: Lazy<TrackingDependencies> = lazy(KoinResolver(this, 1) as () -> TrackingDependencies)

    /** The library id of the title whose episodes play. */
    lateinit var episodeId: String

    /** The player the screen plays on; null before it shows and after it goes. */
    @JvmField
    var player: ExoPlayer? = null

    /**
     * Filled from the intent in onCreate; it stays empty when the extra is missing.
     */
    var episodes: List<LocalEpisode> = emptyList()
    lateinit var animeTitle: String

    /** The picture-in-picture window's controls, which the window's buttons reach by broadcast. */
    val pipController = PipController(this)

    /** The playlist position of the episode that is playing. */
    var currentIndex: Int = 0

    /**
     * isForeground is flipped by onStart and onStop, and isPip by the PiP mode callback; the
     * player screen reads both.
     */
    val isForeground = mutableStateOf(false)
    val isPip = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing episodes extra decodes as an empty list instead of failing.
        episodes = JsonConfig.json.decodeFromString(
            ListSerializer(LocalEpisode.serializer()),
            intent.getStringExtra(EXTRA_EPISODES) ?: "[]",
        )
        animeTitle = intent.getStringExtra(EXTRA_ANIME_TITLE).orEmpty()
        episodeId = intent.getStringExtra(EXTRA_ANIME_ID).orEmpty()
        // Clamped into the playlist: with 5 episodes, a start index of 9 becomes 4 and -2 becomes
        // 0. With no episodes the upper bound is held at 0, so currentIndex is 0.
        currentIndex = intent.getIntExtra(EXTRA_START_INDEX, 0).coerceIn(0, (episodes.size - 1).coerceAtLeast(0))
        val malId = intent.getIntExtra(EXTRA_MAL_ID, 0).takeIf { it > 0 }
        val anilistId = intent.getIntExtra(EXTRA_ANILIST_ID, 0).takeIf { it > 0 }
        // The window title is the episode's display name, or the series title when the playlist is
        // empty.
        title = episodes.getOrNull(currentIndex)?.displayName ?: animeTitle
        // Not exported, so only broadcasts from this app reach the receiver; it must stay
        // registered until onDestroy.
        ContextCompat.registerReceiver(
            this, pipController.actionReceiver, IntentFilter(pipController.actionPrefix), ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        setContent(
            content = composableLambdaInstance(
                -1183322850, true, ActivityContent(this, currentIndex, malId, anilistId, animeTitle, 0),
            ) as @Composable () -> Unit,
        )
        // The starting episode's season and number are passed on, each defaulting to 1 when
        // unknown or when the playlist is empty.
        val episode = episodes.getOrNull(currentIndex)
        lifecycleScope.launch { DownloadOpenRecorder(this@DownloadedPlayerActivity, episode?.season ?: 1, episode?.episodeNumber ?: 1)() }
        lifecycleScope.launch { ActivityFlowCollector(this@DownloadedPlayerActivity, 1)(this) }
    }

    /** Where the episode that plays stands, once its length is known. */
    fun currentSnapshot(): ProgressSnapshot? {
        // Returns null until a player is attached, when currentIndex is outside the playlist, or
        // while the duration is unknown (ExoPlayer reports a negative unset value then), so no
        // snapshot has a zero length.
        val exo = player ?: return null
        val episode = episodes.getOrNull(currentIndex) ?: return null
        if (exo.duration <= 0L) return null
        return ProgressSnapshot(episode.season ?: 1, episode.episodeNumber ?: 1, exo.currentPosition, exo.duration)
    }

    override fun updatePlaybackState(player: ExoPlayer, isPlaying: Boolean, hasPrevious: Boolean, hasNext: Boolean) {
        // Identity check: the listener is added only when a different player instance arrives, so
        // repeated updates from the same player don't stack listeners.
        if (this.player !== player) {
            this.player = player
            player.addListener(PlayerEventListener(this))
        }
        // Rebuilt on every update so the PiP buttons follow the latest playing state and the
        // previous/next availability; the lambdas capture this call's player.
        pipController.currentCommands = PipPlaybackCommands(
            isPlaying = isPlaying,
            hasPrevious = hasPrevious,
            hasNext = hasNext,
            onPrevious = { player.seekToPreviousMediaItem() },
            onPlayPause = { if (player.isPlaying) player.pause() else player.play() },
            onNext = { player.seekToNextMediaItem() },
        )
        // PiP params are otherwise built only in enterPip, so they are refreshed here just while
        // the PiP window is shown.
        if (isInPictureInPictureMode) setPictureInPictureParams(pipController.buildPipParams())
    }

    /**
     * Dropping the player makes currentSnapshot and onMediaItemChanged do nothing until the next
     * updatePlaybackState.
     */
    override fun clearPlaybackState() {
        player = null
        pipController.currentCommands = null
    }

    /** Follows the player onto the next file of the playlist. */
    fun onMediaItemChanged() {
        val exo = player ?: return
        // The player's item index is taken as the position in episodes; an index with no entry
        // falls back to the series title.
        currentIndex = exo.currentMediaItemIndex
        title = episodes.getOrNull(currentIndex)?.displayName ?: animeTitle
    }

    fun enterPip() {
        // Entering PiP can throw; a failure leaves the activity as it is.
        runCatching { enterPictureInPictureMode(pipController.buildPipParams()) }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        isPip.value = isInPictureInPictureMode
    }

    override fun onStart() {
        super.onStart()
        isForeground.value = true
    }

    override fun onStop() {
        super.onStop()
        isForeground.value = false
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, pairing with the registration in onCreate.
        unregisterReceiver(pipController.actionReceiver)
        super.onDestroy()
    }
}
