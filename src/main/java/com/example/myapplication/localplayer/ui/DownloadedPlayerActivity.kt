package com.example.myapplication.localplayer.ui

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.anilist.JsonConfig
import app.player.PipController
import app.player.PipPlaybackCommands
import app.player3.DownloadedPlayerLauncher
import app.player3.PlayerEventListener
import com.example.myapplication.localplayer.model.LocalEpisode
import kotlinx.serialization.builtins.ListSerializer

/**
 * The offline player (job 19): plays the downloaded files of a title as one playlist, from the
 * episode that was tapped on, without touching the network.
 */
class DownloadedPlayerActivity : ComponentActivity() {

    companion object Companion : DownloadedPlayerLauncher() {
        const val EXTRA_EPISODES = "com.example.vetro.extra.LOCAL_EPISODES"
        const val EXTRA_START_INDEX = "com.example.vetro.extra.START_INDEX"
        const val EXTRA_ANIME_TITLE = "com.example.vetro.extra.ANIME_TITLE"

        /** The intent that plays [episodes] from [startIndex]. */
        @JvmStatic
        fun intent(context: Context, episodes: List<LocalEpisode>, startIndex: Int, animeTitle: String): Intent =
            Intent(context, DownloadedPlayerActivity::class.java)
                .putExtra(EXTRA_EPISODES, JsonConfig.json.encodeToString(ListSerializer(LocalEpisode.serializer()), episodes))
                .putExtra(EXTRA_START_INDEX, startIndex)
                .putExtra(EXTRA_ANIME_TITLE, animeTitle)
    }

    /** The player; null before onCreate and after onDestroy. */
    @JvmField
    var player: ExoPlayer? = null

    var episodes: List<LocalEpisode> = emptyList()
    lateinit var animeTitle: String

    /** The picture-in-picture window's controls, which the window's buttons reach by broadcast. */
    val pipController = PipController(this)

    /** The playlist position of the episode that is playing. */
    var currentIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        episodes = JsonConfig.json.decodeFromString(
            ListSerializer(LocalEpisode.serializer()),
            intent.getStringExtra(EXTRA_EPISODES) ?: "[]",
        )
        animeTitle = intent.getStringExtra(EXTRA_ANIME_TITLE).orEmpty()
        currentIndex = intent.getIntExtra(EXTRA_START_INDEX, 0).coerceIn(0, (episodes.size - 1).coerceAtLeast(0))

        val exo = ExoPlayer.Builder(this).build()
        player = exo
        val items = episodes.map { episode ->
            MediaItem.Builder()
                .setUri(Uri.parse(episode.documentUri))
                .setMediaId(episode.documentUri)
                .setMediaMetadata(MediaMetadata.Builder().setTitle(episode.displayName).build())
                .build()
        }
        exo.addListener(PlayerEventListener(this))
        exo.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) = updatePipCommands(exo)
        })
        ContextCompat.registerReceiver(
            this, pipController.actionReceiver, IntentFilter(pipController.actionPrefix), ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        exo.setMediaItems(items, currentIndex, 0L)
        setContent { DownloadedPlayerContent(this, exo) }
        title = episodes.getOrNull(currentIndex)?.displayName ?: animeTitle
        exo.playWhenReady = true
        exo.prepare()
        updatePipCommands(exo)
    }

    /** The window's buttons move through the playlist and pause or resume it. */
    private fun updatePipCommands(exo: ExoPlayer) {
        pipController.currentCommands = PipPlaybackCommands(
            isPlaying = exo.isPlaying,
            hasPrevious = exo.hasPreviousMediaItem(),
            hasNext = exo.hasNextMediaItem(),
            onPrevious = { exo.seekToPreviousMediaItem() },
            onPlayPause = { if (exo.isPlaying) exo.pause() else exo.play() },
            onNext = { exo.seekToNextMediaItem() },
        )
        if (isInPictureInPictureMode) setPictureInPictureParams(pipController.buildPipParams())
    }

    /** Follows the player onto the next file of the playlist. */
    fun onMediaItemChanged() {
        val exo = player ?: return
        currentIndex = exo.currentMediaItemIndex
        title = episodes.getOrNull(currentIndex)?.displayName ?: animeTitle
        updatePipCommands(exo)
    }

    override fun onStop() {
        super.onStop()
        player?.pause()
    }

    override fun onDestroy() {
        unregisterReceiver(pipController.actionReceiver)
        player?.release()
        player = null
        super.onDestroy()
    }
}
