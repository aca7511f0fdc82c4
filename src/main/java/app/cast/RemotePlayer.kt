/*
 * Presents a remote renderer, driven through the manager, as a Media3 player on the main looper.
 * Seek, play/pause and stop requests are handed to the manager in coroutines on a main-thread
 * scope and acknowledged at once with completed futures. So the reported state changes only when
 * manager.state emits and invalidateState makes Media3 read getState again. getState rebuilds a
 * one-item playlist from the latest snapshot each time.
 */
package app.cast

import android.os.Looper
import android.os.SystemClock

import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.UnstableApi
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@OptIn(UnstableApi::class)
class RemotePlayer(private val manager: ActivityViewModel) :
    SimpleBasePlayer(Looper.getMainLooper()) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    init {
        // Each emission of manager.state marks the state stale, so SimpleBasePlayer calls getState
        // again.
        scope.launch { manager.state.collect { invalidateState() } }
    }

    override fun handleRelease(): ListenableFuture<*> {
        // Cancelling ends the state collection and any command coroutine still running.
        scope.cancel()
        return Futures.immediateVoidFuture()
    }

    override fun handleSeek(mediaItemIndex: Int, positionMs: Long, seekCommand: Int): ListenableFuture<*> {
        // An unset or negative position seeks to the start, e.g. -500 becomes 0.
        val target = Companion.clampPosition(positionMs)
        scope.launch {
            manager.seekTo(target)
        }
        return Futures.immediateVoidFuture()
    }

    override fun handleSetPlayWhenReady(playWhenReady: Boolean): ListenableFuture<*> {
        scope.launch {
            manager.setPlayWhenReady(playWhenReady)
        }
        return Futures.immediateVoidFuture()
    }

    override fun handleStop(): ListenableFuture<*> {
        // Stop only pauses the renderer.
        scope.launch {
            manager.setPlayWhenReady(false)
        }
        return Futures.immediateVoidFuture()
    }

    /** Asks the renderer for its state again; the playback service polls this while casting. */
    fun refresh() {
        scope.launch { manager.refresh() }
    }

    override fun getState(): State {
        val snap = manager.state.value
        val commands = Player.Commands.Builder().addAll(1, 5, 11, 12, 16, 17, 3).build()
        val state = snap.state
        val playbackState = when (state) {
            PlayerState.IDLE, PlayerState.ERROR -> 1
            PlayerState.LOADING, PlayerState.BUFFERING -> 2
            PlayerState.PLAYING, PlayerState.PAUSED -> 3
            PlayerState.ENDED -> 4
        }
        val playWhenReady = when (state) {
            PlayerState.PLAYING, PlayerState.BUFFERING, PlayerState.LOADING -> true
            else -> false
        }
        // The snapshot's position projected to the current elapsed-realtime clock.
        val positionMs = snap.positionAt(SystemClock.elapsedRealtime())
        // Milliseconds to microseconds, e.g. 90000 becomes 90000000; an unknown duration stays
        // unset.
        val durationUs = snap.duration?.let { it * 1000 } ?: C_TIME_UNSET
        val item = MediaItemData.Builder("remote")
            .setMediaItem(MediaItem.Builder().setMediaId("remote").build())
            .setDurationUs(durationUs)
            .setIsSeekable(true)
            .build()
        return State.Builder()
            .setAvailableCommands(commands)
            .setPlayWhenReady(playWhenReady, Player.PLAY_WHEN_READY_CHANGE_REASON_REMOTE)
            // Only an error is reported as idle; a plain idle remote shows as buffering.
            .setPlaybackState(if (playbackState != 1 || state == PlayerState.ERROR) playbackState else 2)
            .setPlaylist(listOf(item))
            .setContentPositionMs(
                if (state == PlayerState.PLAYING) {
                    // While playing, Media3 advances the position at speed 1 between state
                    // updates; otherwise it holds.
                    PositionSupplier.getExtrapolating(positionMs, 1f)
                } else {
                    PositionSupplier.getConstant(positionMs)
                },
            )
            .build()
    }

    private companion object {
        /**
         * Same value as Media3's C.TIME_UNSET, which seek requests may carry.
         */
        const val C_TIME_UNSET = -9223372036854775807L
        fun clampPosition(positionMs: Long): Long = when {
            positionMs == C_TIME_UNSET -> 0L
            positionMs < 0L -> 0L
            else -> positionMs
        }
    }
}
