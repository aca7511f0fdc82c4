package app.playback

import android.os.SystemClock
import android.util.Log
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.DefaultAllocator
import java.util.concurrent.atomic.AtomicBoolean

/**
 * LoadControl wrapper that pauses loading once the buffered duration reaches a cap derived from
 * the selected tracks' byte rate and a memory budget.
 */
internal class AdaptiveLoadControl(
    val delegate: DefaultLoadControl,
    val bandwidthMeter: DefaultAllocator,
    val budgetProvider: () -> MemorySnapshot,
) : LoadControl {

    val guardState = AtomicBoolean()
    /**
     * Far in the past, so the first b() call always re-evaluates. Half of Long.MIN_VALUE keeps
     * nowMs - lastCheckMs from overflowing.
     */
    var lastCheckMs: Long = -4611686018427387904L
    var bufferTimeoutMs: Long? = null
    var trackSelections: List<ExoTrackSelection> = emptyList()

    override fun onPrepared(playerId: PlayerId) = delegate.onPrepared(playerId)

    override fun getBackBufferDurationUs(playerId: PlayerId): Long = delegate.getBackBufferDurationUs(playerId)

    override fun onTracksSelected(
        playbackInfo: LoadControl.Parameters,
        trackGroups: TrackGroupArray,
        trackSelections: Array<ExoTrackSelection?>,
    ) {
        delegate.onTracksSelected(playbackInfo, trackGroups, trackSelections)
        // Null selections are dropped, so only real tracks add to the bitrate sum.
        this.trackSelections = trackSelections.filterNotNull()
        // Re-evaluate the guard promptly for the newly selected tracks instead of keeping a stale
        // buffer timeout for up to the normal 10-second check interval.
        lastCheckMs = -4611686018427387904L
    }

    override fun getAllocator(playerId: PlayerId): Allocator = delegate.getAllocator(playerId)

    override fun shouldContinuePreloading(
        playerId: PlayerId,
        timeline: Timeline,
        mediaPeriodId: MediaSource.MediaPeriodId,
        loadingPositionUs: Long,
    ): Boolean = delegate.shouldContinuePreloading(playerId, timeline, mediaPeriodId, loadingPositionUs)

    override fun onStopped(playerId: PlayerId) = delegate.onStopped(playerId)

    override fun onReleased(playerId: PlayerId) = delegate.onReleased(playerId)

    override fun retainBackBufferFromKeyframe(playerId: PlayerId): Boolean = false

    override fun shouldStartPlayback(playbackInfo: LoadControl.Parameters): Boolean = delegate.shouldStartPlayback(playbackInfo)

    override fun shouldContinueLoading(playbackInfo: LoadControl.Parameters): Boolean {
        val bufferedUs = playbackInfo.bufferedDurationUs

        // The delegate decides first; the guard can only stop loading, never force it.
        if (!delegate.shouldContinueLoading(playbackInfo)) return false

        // Re-evaluate the RAM-aware buffer cap every 10 seconds.
        val nowMs = SystemClock.elapsedRealtime()
        if (nowMs - lastCheckMs >= 10_000) {
            lastCheckMs = nowMs
            val bps = bandwidthMeter.totalBytesAllocated.toLong()
            // Combined bitrate of the selected tracks; unknown (-1) and zero bitrates are skipped.
            val mediaBps =
                trackSelections
                    .asSequence()
                    .map { it.selectedFormat.bitrate }
                    .filter { it != -1 && it > 0 }
                    .sumOf { it.toLong() }
            // Bits to bytes, e.g. 4_000_000 bps gives 500_000 B/s. A zero sum becomes null so the
            // bandwidth fallback is used.
            val mediaByteRate = (mediaBps / 8L).takeIf { it > 0L }
            val denominatorBps =
                mediaByteRate
                    ?: if (bufferedUs >= 5_000_000L && bps > 0L) {
                        // Used only with at least 5 s buffered, e.g. bps 8_000_000 with 10_000_000
                        // µs buffered gives 800_000.
                        1_000_000L * bps / bufferedUs
                    } else {
                        0L
                    }
            val guardInfo = budgetProvider()
            val headroom = guardInfo.headroom
            val safetyBytes = guardInfo.safetyBytes
            val promotedPause = guardInfo.promotedPause
            val overlapFraction = if (promotedPause) 0.20 else 0.30
            // Only the part of safetyBytes above bps is taken off headroom, and never a negative
            // amount.
            val availableBytes = headroom - (safetyBytes - bps).coerceAtLeast(0L)
            // Byte budget the buffer may use, never negative.
            val mediaBudget =
                minOf(
                    (headroom * overlapFraction).toLong(),
                    availableBytes / 2,
                ).coerceAtLeast(0L)
            // Cap in seconds*1000, only when the budget holds less than 90 s of media; at least 60 s.
            val capMs =
                if (denominatorBps > 0L) {
                    // A 120 MiB budget (125_829_120 B) at 1_000_000 B/s gives 125_829 ms, over 90
                    // s, so no cap. At 2_000_000 B/s it gives 62_914 ms, and at 3_000_000 B/s it
                    // is raised to 60_000.
                    val fullBufferMs = mediaBudget * 1000L / denominatorBps
                    if (fullBufferMs < 90_000L) fullBufferMs.coerceAtLeast(60_000L).toInt() else null
                } else {
                    null
                }
            // Milliseconds to microseconds, to compare with bufferedUs.
            val newTimeoutMs = capMs?.let { it * 1000L }

            // Logs and stores only when the cap changes.
            if (newTimeoutMs != bufferTimeoutMs) {
                Log.i(
                    "AdaptiveBufferGuard",
                    if (capMs == null) {
                        "off: ${denominatorBps / 1024} KiB/s fits 90s in ${mediaBudget shr 20} MiB"
                    } else {
                        "on: cap ${capMs / 1000}s " +
                            "(${denominatorBps / 1024} KiB/s, budget ${mediaBudget shr 20} MiB)"
                    },
                )
                bufferTimeoutMs = newTimeoutMs
            }
        }

        // No cap means the pause flag is cleared and loading may continue.
        val timeout = bufferTimeoutMs ?: run {
            guardState.set(false)
            return true
        }

        if (bufferedUs >= timeout) {
            guardState.set(true) // Buffer hit the dynamic cap — pause.
        } else if (bufferedUs < (60000 * 1000)) {
            // Hysteresis: once paused, stay paused until the buffer falls below 60 s.
            guardState.set(false)
        }
        return !guardState.get()
    }
}
