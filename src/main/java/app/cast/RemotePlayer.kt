package app.cast

import android.os.Looper
import android.os.SystemClock

import e6.ChapterSource
import e6.ClippingBuilder
import e6.ClippingProperties
import e6.CommandsBuilder
import e6.Image
import e6.ItemMetadata
import e6.LiveConfig
import e6.LiveConfigBuilder
import e6.NoRating
import e6.PlaybackStateBuilder
import e6.PlaylistItemBuilder
import e6.RemoteBase
import e6.RequestMetadata
import e6.SearchQueryState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class RemotePlayer(private val manager: ActivityViewModel) :
    RemoteBase(Looper.getMainLooper()) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    init {
        // Every emission of manager.state rebuilds the reported state; this collection lives until
        // release cancels the scope.
        scope.launch { manager.state.collect { invalidateState() } }
    }

    override fun release() {
        // Cancelling the scope also drops any pending seek, play or refresh launches.
        scope.cancel()
    }

    override fun seekTo(windowIndex: Int, seekCommand: Int, positionMs: Long) {
        // C_TIME_UNSET and negative positions both become 0 before the seek is handed to the
        // manager.
        val target = Companion.clampPosition(positionMs)
        scope.launch {
            manager.seekTo(target)
        }
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        scope.launch {
            manager.setPlayWhenReady(playWhenReady)
        }
    }

    override fun refresh() {
        scope.launch { manager.refresh() }
    }

    override fun buildState(): NoRating {
        val snap = manager.state.value
        val commands = CommandsBuilder().apply { flags.addAll(1, 5, 11, 12, 16, 17, 3) }.build()
        val state = snap.state
        val playbackState = when (state) {
            PlayerState.IDLE, PlayerState.ERROR -> 1
            PlayerState.LOADING, PlayerState.BUFFERING -> 2
            PlayerState.PLAYING, PlayerState.PAUSED -> 3
            PlayerState.ENDED -> 4
        }
        // LOADING and BUFFERING count as wanting to play, so they report playWhenReady true like
        // PLAYING.
        val playWhenReady = when (state) {
            PlayerState.PLAYING, PlayerState.BUFFERING, PlayerState.LOADING -> true
            else -> false
        }
        val positionMs = snap.positionAt(SystemClock.elapsedRealtime())
        // Duration arrives in milliseconds and the playlist item takes microseconds, so 90000 ms
        // becomes 90000000 us; an unknown duration stays C_TIME_UNSET.
        val durationUs = snap.duration?.let { it * 1000 } ?: C_TIME_UNSET
        val item = PlaylistItemBuilder("remote")
            .setMediaItem(
                Image(
                    "remote",
                    ClippingProperties(ClippingBuilder()),
                    null,
                    LiveConfig(LiveConfigBuilder()),
                    ItemMetadata.EMPTY,
                    RequestMetadata.EMPTY,
                )
            )
            .setDurationUs(durationUs)
            .setIsSeekable(true)
            .build()
        return PlaybackStateBuilder().apply {
            availableCommands = commands
            this.playWhenReady = playWhenReady
            playWhenReadyChangeReason = 4
            // Only an error is reported as idle; a plain idle remote shows as buffering.
            this.playbackState = if (playbackState != 1 || state == PlayerState.ERROR) playbackState else 2
            setPlaylist(listOf(item))
            contentPositionMs = null
            // While playing, the position is extrapolated at speed 1 from the snapshot taken at
            // this elapsedRealtime; in any other state it stays fixed.
            contentPositionMsSupplier = if (state == PlayerState.PLAYING) {
                SearchQueryState(1f, positionMs, SystemClock.elapsedRealtime())
            } else {
                ChapterSource(positionMs)
            }
        }.build()
    }

    private companion object {
        const val C_TIME_UNSET = -9223372036854775807L
        fun clampPosition(positionMs: Long): Long = when {
            positionMs == C_TIME_UNSET -> 0L
            positionMs < 0L -> 0L
            else -> positionMs
        }
    }
}
