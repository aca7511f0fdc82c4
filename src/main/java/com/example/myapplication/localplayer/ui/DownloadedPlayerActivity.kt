package com.example.myapplication.localplayer.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.SurfaceView
import androidx.activity.ComponentActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.exoplayer.ExoPlayer
import app.anilist.JsonConfig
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
        exo.setMediaItems(items, currentIndex, 0L)
        val surface = SurfaceView(this)
        exo.setVideoSurfaceView(surface)
        setContentView(surface)
        title = episodes.getOrNull(currentIndex)?.displayName ?: animeTitle
        exo.playWhenReady = true
        exo.prepare()
    }

    /** Follows the player onto the next file of the playlist. */
    fun onMediaItemChanged() {
        val exo = player ?: return
        currentIndex = exo.currentMediaItemIndex
        title = episodes.getOrNull(currentIndex)?.displayName ?: animeTitle
    }

    override fun onStop() {
        super.onStop()
        player?.pause()
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }
}
