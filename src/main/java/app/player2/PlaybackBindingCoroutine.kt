package app.player2

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.example.myapplication.audiobooks.playback.AudiobookPlaybackService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.playbackBinding(context: Context, stateHolder: PlayerViewModel) {
    val component = ComponentName(context, AudiobookPlaybackService::class.java)
    val token = SessionToken(context, component)
    val bundle = Bundle.EMPTY

    // The controller connects on the main looper; the future completes once the service answers.
    val future = MediaController.Builder(context, token)
        .setConnectionHints(bundle)
        .buildAsync()

    val managerRef = Ref.ObjectRef<MediaController?>()
    val callback = ControllerCallbackHolder(managerRef, stateHolder)

    try {
        // Blocks on the IO dispatcher until the controller is connected.
        val manager = withContext(Dispatchers.IO) { future.get() }
        managerRef.element = manager
        stateHolder.playerState.value = manager
        manager.addListener(callback)

        // Poll the controller while the scope is alive, faster during playback.
        while (isActive) {
            val trackInfo = manager.toTrackInfo()
            if (stateHolder.getItemState() != trackInfo) {
                stateHolder.itemState.value = trackInfo
            }

            val pos = manager.currentPosition
            // A negative position is clamped to zero before it reaches the UI state.
            val safePos = if (pos < 0) 0L else pos
            stateHolder.positionMs.longValue = safePos

            // Missing sleep timer extra yields -1, which is stored as is into durationMs.
            val remaining = manager.sessionExtras.getLong("sleep_remaining_ms", -1L)
            stateHolder.durationMs.longValue = remaining

            val level = manager.sessionExtras.getInt("skip_silence_level", 0)
            stateHolder.selectedIndex.value = level

            val noticeSeq = manager.sessionExtras.getInt("source_notice_seq", 0)
            // Holds the last seen notice sequence; a new notice is published only when the
            // sequence changes, so repeated polls don't re-emit it.
            val currentNoticeSeq = stateHolder.getSelectedTrack().first as Int
            if (noticeSeq != currentNoticeSeq) {
                val notice = manager.sessionExtras.getString("source_notice") ?: ""
                stateHolder.selectedTrack.value = Pair(noticeSeq, notice)
            }

            // Polls every 250 ms while playing and every 1000 ms otherwise, including when there
            // is no track.
            val delayMs = if (trackInfo != null && trackInfo.isPlaying) 250L else 1000L
            delay(delayMs)
        }
    } finally {
        // managerRef stays null if the await never returned, so unregistering is skipped then;
        // state is cleared and the controller released either way.
        managerRef.element?.removeListener(callback)
        stateHolder.playerState.value = null
        MediaController.releaseFuture(future)
    }
}
