package app.playback

import android.os.SystemClock
import android.util.Log
import c7.v_2
import e6.z2_2
import n6.n0_2
import z6.n1_2

/**
 * LoadControl wrapper that pauses loading once the buffered duration reaches a cap derived from
 * the selected tracks' byte rate and a memory budget.
 */
internal class AdaptiveLoadControl(
    val delegate: n6.g_2,
    val bandwidthMeter: d7.f_2,
    val budgetProvider: () -> BufferGuardInfo,
) : n6.o0_2 {

    val guardState = i6.r_2()
    /**
     * Far in the past, so the first b() call always re-evaluates. Half of Long.MIN_VALUE keeps
     * nowMs - lastCheckMs from overflowing.
     */
    var lastCheckMs: Long = -4611686018427387904L
    var bufferTimeoutMs: Long? = null
    var trackSelections: List<v_2> = emptyList()

    override fun c(playerId: o6.p_2) = delegate.n(playerId)

    override fun d(playerId: o6.p_2): Long = delegate.o

    override fun e(
        playbackInfo: n0_2,
        trackGroups: n1_2,
        trackSelections: Array<v_2?>,
    ) {
        delegate.e(playbackInfo, trackGroups, trackSelections)
        // Null selections are dropped, so only real tracks add to the bitrate sum.
        this.trackSelections = trackSelections.filterNotNull()
        // Re-evaluate the guard promptly for the newly selected tracks instead of keeping a stale
        // buffer timeout for up to the normal 10-second check interval.
        lastCheckMs = -4611686018427387904L
    }

    override fun f(playerId: o6.p_2): aj.a_2 = aj.a_2(delegate, playerId)

    override fun g(
        playerId: o6.p_2,
        timeline: z2_2,
        mediaPeriodId: z6.d0_2,
        loadingPositionUs: Long,
    ): Boolean = delegate.g(playerId, timeline, mediaPeriodId, loadingPositionUs)

    override fun h(playerId: o6.p_2) = delegate.h(playerId)

    override fun j(playerId: o6.p_2) = delegate.j(playerId)

    override fun i(playerId: o6.p_2): Boolean = false

    override fun a(playbackInfo: n0_2): Boolean = delegate.a(playbackInfo)

    override fun b(playbackInfo: n0_2): Boolean {
        val bufferedUs = playbackInfo.d

        // The delegate decides first; the guard can only stop loading, never force it.
        if (!delegate.b(playbackInfo)) return false

        // Re-evaluate the RAM-aware buffer cap every 10 seconds.
        val nowMs = SystemClock.elapsedRealtime()
        if (nowMs - lastCheckMs >= 10_000) {
            lastCheckMs = nowMs
            val bps = bandwidthMeter.b()
            // Combined bitrate of the selected tracks; unknown (-1) and zero bitrates are skipped.
            val mediaBps =
                trackSelections
                    .asSequence()
                    .map { it.o().k }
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
                if (denominatorBps > 0L && mediaBudget > 0L) {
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
            guardState.a = false
            return true
        }

        if (bufferedUs >= timeout) {
            guardState.a = true // Buffer hit the dynamic cap — pause.
        } else if (bufferedUs < (60000 * 1000)) {
            // Hysteresis: once paused, stay paused until the buffer falls below 60 s.
            guardState.a = false
        }
        return !guardState.a
    }
}
