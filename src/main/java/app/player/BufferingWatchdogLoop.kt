package app.player

import android.os.SystemClock
import androidx.media3.exoplayer.ExoPlayer
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import app.playback.DelayedTrigger
import app.playback.RetryPolicy
import app.playback.StreamFailureCause
import app.playback.StreamRecoveryInput
import app.episodes2.EpisodeRepository
import app.exo.PlayerEngine
import app.state.MutableState2
import app.state.CounterState
import app.state.LongState

class BufferingWatchdogLoop(
    private val sessionTracker: DelayedTrigger,
    private val scope: CoroutineScope,
    private val activity: StreamPlayerActivity,

    private val retryPolicy: RetryPolicy,
    private val player: ExoPlayer,
    private val shortTimeout: MutableState2<Boolean>,
    private val isRecovering: MutableState2<Boolean>,
    private val pendingError: MutableState2<Int?>,
    private val isPlaying: MutableState2<Boolean>,
    private val sourceState: MutableState2<Any?>,
    private val subtitleState: MutableState2<Any?>,
    private val audioState: MutableState2<Any?>,
    private val qualityState: MutableState2<Any?>,
    private val speedState: MutableState2<Any?>,
    private val volumeState: MutableState2<Any?>,
    private val indexState: MutableState2<Any?>,
    private val failureCounter: CounterState,
    private val overlayState: MutableState2<Any?>,
    private val retryState: MutableState2<Any?>,
    private val recoveryScope: CoroutineScope,
    private val positionState: LongState,
    private val loadingState: MutableState2<Any?>,
    private val attemptCounter: CounterState,
    private val episodeRepository: EpisodeRepository,
    private val sourceKey: String

) {

    /**
     * When not playing, the tracker is updated once as not buffering, which presumably resets its
     * stuck timer, and the loop never starts.
     */
    suspend fun run(wasPlaying: Boolean) {

        if (!wasPlaying) {
            sessionTracker.update(
                now = SystemClock.elapsedRealtime(),
                timeoutMs = 12000L,
                bufferingNow = false
            )
            return
        }

        while (scope.isActive) {

            // Offline time is reported as not buffering, so a network outage is not counted toward
            // the stuck timeout.
            if (!activity.isNetworkAvailable()) {
                sessionTracker.update(
                    now = SystemClock.elapsedRealtime(),
                    timeoutMs = 12000L,
                    bufferingNow = false
                )
                delay(250)
                continue
            }

            // shortTimeout lowers the stuck threshold from 20 s to 12 s.
            val timeoutMs =
                if (shortTimeout.value)
                    12000L
                else
                    20000L

            val stuck = sessionTracker.update(
                now = SystemClock.elapsedRealtime(),
                timeoutMs = timeoutMs,
                bufferingNow = true
            )

            // Recovery starts only if no recovery is already running and no error is pending, so
            // one stall does not trigger overlapping recoveries.
            if (stuck && !isRecovering.value && pendingError.value == null) {

                val failureCause = StreamFailureCause.WATCHDOG

                // This cast assumes the ExoPlayer instance also implements PlayerEngine; otherwise
                // it throws.
                val engine = player as PlayerEngine
                // Clamped to zero so a buffered position behind the playhead never reports
                // negative buffer. Example: buffered 8000, position 9000 gives 0.
                val bufferedAhead =
                    (engine.getBufferedPosition() - engine.getCurrentPosition()).coerceAtLeast(0L)

                val decision = retryPolicy.decide(
                    StreamRecoveryInput(
                        cause = failureCause,
                        bufferedAheadMs = bufferedAhead,
                        wasPlayingBeforeFailure = isPlaying.value,
                        explicitSkipCue = null,
                        hasSourceFallback = StreamPlayerActivity.missingSources(
                            sourceState,
                            subtitleState,
                            audioState,
                            qualityState
                        ).isNotEmpty()
                    )
                )

                StreamPlayerActivity.startRecovery(
                    player,
                    speedState,
                    volumeState,
                    isPlaying,
                    indexState,
                    sourceState,
                    qualityState,
                    audioState,
                    subtitleState,
                    failureCounter,
                    overlayState,
                    retryState,
                    recoveryScope,
                    positionState,
                    loadingState,
                    isRecovering,
                    attemptCounter,
                    activity,
                    episodeRepository,
                    sourceKey,
                    decision,
                    "buffering_watchdog"
                )
            }

            // Polls every 250 ms until the scope is cancelled.
            delay(250)
        }
    }

}
