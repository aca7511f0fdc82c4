/*
 * Watches a playing stream for stalls and hands stalled playback to the activity's recovery
 * routine. run polls every 250 ms while the coroutine scope is active and feeds the current
 * elapsed-realtime clock into the shared DelayedTrigger, treating its Boolean result as a stall
 * signal. On a stall it builds a StreamRecoveryInput from the player's buffer and the available
 * fallback sources. It asks RetryPolicy for a decision and passes that decision, with all the
 * shared Compose state, to StreamPlayerActivity.startRecovery.
 */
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
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.example.myapplication.media.episode.EpisodeStreamResolver

class BufferingWatchdogLoop(
    private val sessionTracker: DelayedTrigger,
    private val scope: CoroutineScope,
    private val activity: StreamPlayerActivity,

    private val retryPolicy: RetryPolicy,
    private val player: ExoPlayer,
    private val shortTimeout: MutableState<Boolean>,
    private val isRecovering: MutableState<Boolean>,
    private val pendingError: MutableState<Int?>,
    private val isPlaying: MutableState<Boolean>,
    private val sourceState: MutableState<Any?>,
    private val subtitleState: MutableState<Any?>,
    private val audioState: MutableState<Any?>,
    private val qualityState: MutableState<Any?>,
    private val speedState: MutableState<Any?>,
    private val volumeState: MutableState<Any?>,
    private val indexState: MutableState<Any?>,
    private val failureCounter: MutableIntState,
    private val overlayState: MutableState<Any?>,
    private val retryState: MutableState<Any?>,
    private val recoveryScope: CoroutineScope,
    private val positionState: MutableLongState,
    private val loadingState: MutableState<Any?>,
    private val attemptCounter: MutableIntState,
    private val episodeRepository: EpisodeStreamResolver,
    private val sourceKey: String

) {

    suspend fun run(wasPlaying: Boolean) {

        // When playback was not running, the tracker gets a single update with the flag false and
        // the 12-second window, and the polling loop never starts.
        if (!wasPlaying) {
            sessionTracker.update(
                SystemClock.elapsedRealtime(),
                12000L,
                false
            )
            return
        }

        while (scope.isActive) {

            // Offline ticks still pass the time with the flag false and never start recovery, so a
            // lost connection alone is not handled as a stall; the loop rechecks after 250 ms.
            if (!activity.isNetworkAvailable()) {
                sessionTracker.update(
                    SystemClock.elapsedRealtime(),
                    12000L,
                    false
                )
                delay(250)
                continue
            }

            // The stall window is 12 seconds when shortTimeout is set and 20 seconds otherwise.
            val timeoutMs =
                if (shortTimeout.value)
                    12000L
                else
                    20000L

            val stuck = sessionTracker.update(
                SystemClock.elapsedRealtime(),
                timeoutMs,
                true
            )

            // Only one recovery is started at a time: a stall is ignored while isRecovering is set
            // or an error code is waiting.
            if (stuck && !isRecovering.value && pendingError.value == null) {

                val failureCause = StreamFailureCause.WATCHDOG

                val engine = player
                // Buffered time ahead of the playhead, clamped so that a buffered position behind
                // the current one gives 0; for example, 5000 - 7000 becomes 0 instead of -2000.
                val bufferedAhead =
                    (engine.bufferedPosition - engine.currentPosition).coerceAtLeast(0L)

                // A fallback counts as available when any source listed by missingSources has a
                // URL different from the video now playing.
                val decision = retryPolicy.decide(
                    StreamRecoveryInput(
                        trigger = failureCause,
                        bufferedDurationMs = bufferedAhead,
                        // A stall is no retry of its own; whether it played before does not enter the decision.
                        retryAlreadyUsed = false,
                        httpStatus = null,
                        hasFallback = StreamPlayerActivity.missingSources(
                            sourceState,
                            subtitleState,
                            audioState,
                            qualityState
                        ).any { it.url != activity.video.url }
                    )
                )

                // The last argument labels the caller as the buffering watchdog.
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

            delay(250)
        }
    }

}
