/*
 * Runs one of three service jobs on the service handler, chosen by mode. Mode 0 saves progress and
 * reposts itself every 5 s; any mode other than 0 or 1 refreshes media and reposts every 1 s; each
 * of these stops reposting once the player is not playing. Mode 1 is a watchdog that reads and
 * updates the service's stallState and silenceMonitor. It seeks back to reopen a stalled source or
 * to recreate silent audio output, then persists state. Within one watchdog run, the silence check
 * is skipped if the stall check already issued a seek.
 */
package playback

import android.net.ConnectivityManager
import android.os.SystemClock
import android.util.Log
import com.example.myapplication.audiobooks.playback.AudiobookPlaybackService
import kotlin.math.max

/**
 * Internal service scheduler. Ticks progress saves, network/audio watchdogs,
 * and service state refreshes; the progress and refresh ticks requeue
 * themselves while playback is active.
 */
class PlaybackTicker(
    val service: AudiobookPlaybackService,
    val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {  // progress save tick (every 5 s)
                // Checks isPlayerInitialized before touching the player. Once playback stops the
                // tick is not reposted, and AudiobookPlayerListener.onEvents posts it again.
                if (service.isPlayerInitialized && service.player.isPlaying) {
                    service.saveProgress()
                    service.handler.postDelayed(this, 5000L)
                }
            }
            1 -> {  // playback watchdog tick
                // recovering is cleared on every watchdog run, even before the player is
                // initialized.
                service.recovering = false
                if (!service.isPlayerInitialized) return
                val player = service.player
                val now = SystemClock.elapsedRealtime()
                val playWhenReady = player.playWhenReady
                val suppressionReason = player.playbackSuppressionReason
                // Playback counts as active only when playWhenReady is set and nothing suppresses
                // it.
                val active = playWhenReady && suppressionReason == 0
                val state = player.playbackState
                val ready = state == 3
                val buffering = state == 2
                val pos = player.currentPosition
                val id = player.currentMediaItem?.mediaId
                val st = service.stallState
                if (id != st.mediaId) {
                    // Media item changed: reset the stall state.
                    st.mediaId = id
                    st.moved = false
                    st.lastPositionMs = -1L
                }
                var reopened = false
                run {
                    // Outside active ready or buffering playback of an item, the baseline follows
                    // the position, so time spent paused never counts as a stall.
                    if (!active || (!ready && !buffering) || id == null) {
                        // Not actively playing: keep the baseline fresh.
                        st.lastPositionMs = pos
                        st.lastChangeAt = now
                    } else if (pos != st.lastPositionMs) {
                        // moved is set only after the position rises from a valid baseline, so an
                        // item that never started is not treated as stalled. A backward jump
                        // updates the baseline without setting it.
                        if (st.lastPositionMs >= 0L && pos > st.lastPositionMs) st.moved = true
                        st.lastPositionMs = pos
                        st.lastChangeAt = now
                    } else if (st.moved) {
                        // Position has stopped advancing during active playback.
                        val stuckMs = now - st.lastChangeAt
                        // Wait 12 s while buffering, 5 s while ready.
                        val timeout = if (buffering) 12_000L else 5_000L
                        // Example: while buffering, a position unchanged for 13 000 ms passes the
                        // 12 000 ms timeout, and a kick also needs 20 000 ms since the last one.
                        // Both times are reset here even when the network check below fails, so
                        // the next attempt waits again.
                        if (stuckMs >= timeout && now - st.lastKickAt >= 20_000L) {
                            st.lastKickAt = now
                            st.lastChangeAt = now
                            val cm = service.getSystemService(ConnectivityManager::class.java)
                            val caps = cm?.getNetworkCapabilities(cm.activeNetwork)
                            // 12 = internet capability, 16 = validated network.
                            if (cm == null || (caps != null && caps.hasCapability(12) && caps.hasCapability(16))) {
                                val positionMs = player.currentPosition.coerceAtLeast(0L)
                                Log.w(
                                    "AudiobookService",
                                    "playback stalled at ${positionMs}ms (state=${player.playbackState}), reopening source"
                                )
                                val windowIndex = player.currentMediaItemIndex
                                // Seeking within the same item 3 000 ms back, clamped at 0,
                                // reopens the source; a position stuck at 120 000 ms seeks to 117
                                // 000 ms.
                                player.seekTo(windowIndex, max(0L, positionMs - 3000L))
                                reopened = true
                            }
                        }
                    }
                }

                // Skipped after a reopen so that one run never issues two seeks.
                if (!reopened) {
                    // Audio output watchdog.
                    val monitor = service.silenceMonitor
                    val checkedAt = SystemClock.elapsedRealtime()
                    val readyNow = player.playbackState == 3
                    val silentSince = monitor.silentSince
                    var silentMs = -1L
                    // A silentSince of Long.MIN_VALUE means no silence is recorded. Otherwise,
                    // output must have been silent for at least 2 500 ms, and 15 000 ms must have
                    // passed since the last recreate.
                    if (active && readyNow && silentSince != Long.MIN_VALUE &&
                        checkedAt - silentSince >= 2_500L &&
                        checkedAt - monitor.lastRecreateAt >= 15_000L
                    ) {
                        silentMs = checkedAt - silentSince
                        monitor.lastRecreateAt = checkedAt
                        // Restarting silentSince at now means the next trigger needs a fresh 2 500
                        // ms of silence.
                        monitor.silentSince = checkedAt
                    }
                    if (silentMs >= 0L) {
                        val positionMs = player.currentPosition.coerceAtLeast(0L)
                        // Silence is scaled by playback speed, plus 2 500 ms, and capped at 30 000
                        // ms. For example, 4 000 ms of silence at speed 1.5 gives 8 500 ms, so a
                        // position of 60 000 ms seeks to 51 500 ms.
                        var rewind = (silentMs.toFloat() * player.playbackParameters.speed).toLong() + 2_500L
                        Log.w(
                            "AudiobookService",
                            "audio output silent for ${silentMs}ms at ${positionMs}ms, recreating it (rewind ${rewind}ms)"
                        )
                        val windowIndex = player.currentMediaItemIndex
                        if (rewind > 30_000L) rewind = 30_000L
                        player.seekTo(windowIndex, max(0L, positionMs - rewind))
                    }
                }

                // Persisted on every watchdog run once the player is initialized, whether or not
                // anything was reopened.
                service.persistState()
            }
            else -> {  // state refresh tick (every 1 s)
                // Requeues itself every 1 000 ms only while playing;
                // AudiobookPlayerListener.onIsPlayingChanged posts it again on the next start.
                service.refreshMedia()
                if (service.player.isPlaying) {
                    service.handler.postDelayed(this, 1000L)
                }
            }
        }
    }
}
