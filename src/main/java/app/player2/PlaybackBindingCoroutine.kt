package app.player2

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.Handler
import app.media.bitmap.ContextBitmapSource
import app.media.bridge.MediaBridge
import app.media.source.ContextSource
import app.media2.Debouncer
import app.playback.manager.LooperCallback
import app.playback.manager.Manager
import app.playback.manager.ManagerStarter
import app.playback.manager.SeriesSeasonsCompanion
import app.threading.Threads
import com.example.myapplication.audiobooks.playback.AudiobookPlaybackService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import playback.AwaitWithTimeout

internal suspend fun CoroutineScope.playbackBinding(context: Context, stateHolder: PlayerViewModel) {
    val component = ComponentName(context, AudiobookPlaybackService::class.java)
    val token = SeriesSeasonsCompanion(context, component)
    val bundle = Bundle.EMPTY
    val debouncer = Debouncer(17)
    val looper = Threads.mainLooper()
    val looperCallback = LooperCallback(looper)

    val bridge = if (token.info.isAvailable()) {
        val source = ContextBitmapSource(ContextSource(context, 3))
        MediaBridge(source)
    } else {
        null
    }

    val controller = Manager(
        context = context,
        sessionToken = token,
        connectHints = bundle,
        displaySink = debouncer,
        internalLooper = looper,
        binderProxy = looperCallback,
        mediaBridge = bridge,
    )

    val binderProxyHandle = looperCallback
    val releaseToken = binderProxyHandle

    val handler = Handler(looper)
    // Startup runs on the main looper's handler, not in this coroutine.
    Threads.post(handler, ManagerStarter(looperCallback, controller, 0))

    val managerRef = Ref.ObjectRef<Manager?>()
    val callback = ControllerCallbackHolder(managerRef, stateHolder)

    try {
        val awaitWithTimeout = AwaitWithTimeout(looperCallback, null, 1)
        // Blocks on the IO dispatcher until the posted ManagerStarter delivers a manager.
        val manager = withContext(Dispatchers.IO, awaitWithTimeout)
        managerRef.element = manager
        stateHolder.playerState.setValue(manager)
        manager.registerCallback(callback)

        // Poll the controller while the scope is alive, faster during playback.
        while (isActive) {
            val trackInfo = PlayerUi.toTrackInfo(manager)
            if (stateHolder.getItemState() != trackInfo) {
                stateHolder.itemState.setValue(trackInfo)
            }

            val pos = manager.currentPosition()
            // A negative position is clamped to zero before it reaches the UI state.
            val safePos = if (pos < 0) 0L else pos
            stateHolder.positionMs.set(safePos)

            // Missing sleep timer extra yields -1, which is stored as is into durationMs.
            val remaining = manager.extras().getLong("sleep_remaining_ms", -1L)
            stateHolder.durationMs.set(remaining)

            val level = manager.extras().getInt("skip_silence_level", 0)
            stateHolder.selectedIndex.setValue(level)

            val noticeSeq = manager.extras().getInt("source_notice_seq", 0)
            // Holds the last seen notice sequence; a new notice is published only when the
            // sequence changes, so repeated polls don't re-emit it.
            val currentNoticeSeq = stateHolder.getSelectedTrack().first as Int
            if (noticeSeq != currentNoticeSeq) {
                val notice = manager.extras().getString("source_notice") ?: ""
                stateHolder.selectedTrack.setValue(Pair(noticeSeq, notice))
            }

            // Polls every 250 ms while playing and every 1000 ms otherwise, including when there
            // is no track.
            val delayMs = if (trackInfo != null && trackInfo.isPlaying) 250L else 1000L
            delay(delayMs)
        }
    } finally {
        // managerRef stays null if the await never returned, so unregistering is skipped then;
        // state is cleared and the token released either way.
        managerRef.element?.unregisterCallback(callback)
        stateHolder.playerState.setValue(null)
        Manager.release(releaseToken)
    }
}
