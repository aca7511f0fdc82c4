/*
 * Smooths an array of per-slot levels once per frame toward values interpolated from the playback
 * tracker's recent samples, or polls a playback tracker on a fixed delay, depending on kind. With
 * kind 0, subject must be a FloatArray that is changed in place and owner a CounterState whose
 * count goes up once per frame. Any other kind expects a PlaybackStateTracker and an AudioPlayer.
 * A wrong type for the kind fails with ClassCastException when execute starts.
 */
package app.player2

import app.audio.AudioPlayer
import app.player3.PlaybackStateTracker
import app.proxy.LambdaSwitch
import app.state.CounterState
import app.state.Dispatchers2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext
import kotlin.math.exp
import playback.PlaybackTracker

class EnvelopeSmoother(val kind: Int, val fadeIn: Boolean, val subject: Any, val owner: Any) {
    /**
     * Frame time of the previous smoothing step; 0 means no frame has been seen yet, so the first
     * step uses dt 0 and leaves every level unchanged.
     */
    private var lastTime = 0L

    suspend fun execute(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                val levels = subject as FloatArray
                val tick = owner as CounterState
                lastTime = 0L
                if (!scope.isActive) return
                var now = nextFrameTime()
                while (true) {
                    val dt = if (lastTime == 0L) 0f
                    else ((now - lastTime) / 1e9f).coerceIn(0f, 0.05f)
                    // Rising levels use the shorter time constant. For dt 0.016, attackAlpha is
                    // about 0.74 and releaseAlpha about 0.16.
                    val attackAlpha = 1f - exp(-dt / 0.012f).toFloat()
                    val releaseAlpha = 1f - exp(-dt / 0.09f).toFloat()
                    // When fadeIn is false, every target is 0 and the levels only decay.
                    val base = if (fadeIn) PlaybackTracker.instance.currentPositionUs() else Long.MIN_VALUE
                    var allLow = true
                    for (i in levels.indices) {
                        val target = envelopeTarget(base, i)
                        val cur = levels[i]
                        levels[i] = cur + (target - cur) * (if (target > cur) attackAlpha else releaseAlpha)
                        // allLow stays true only if every level ends this frame at or below 0.02.
                        if (levels[i] > 0.02f) allLow = false
                    }
                    ToolbarHeight
                    tick.count++
                    if (!fadeIn && allLow) break // not tracking: stop once every level has decayed
                    lastTime = now
                    if (!scope.isActive) break
                    now = nextFrameTime()
                }
            }
            else -> {
                val tracker = subject as PlaybackStateTracker
                val player = owner as AudioPlayer
                // Polls every 250 when fadeIn is true, otherwise every 1000, as passed to delay,
                // until the scope is cancelled.
                val interval = if (fadeIn) 250L else 1000L
                while (scope.isActive) {
                    tracker.update(player)
                    delay(interval)
                }
            }
        }
    }

    // Cubic Hermite interpolation over the tracker's recent samples; 0 when no sample covers the time
    private fun envelopeTarget(base: Long, index: Int): Float {
        // Long.MIN_VALUE is the "not tracking" marker set in execute; negative positions also give
        // 0.
        if (base == Long.MIN_VALUE || base < 0L) return 0f
        val tracker = PlaybackTracker.instance
        // Slot 3 lines up with base, and each slot is 35000 units apart. For example, base 1000000
        // and index 5 give 1070000.
        val time = (index - 3) * 35000L + base
        // Reads the sample window while holding the tracker instance's monitor. first..last are
        // logical indices that slotOf maps into the levels storage.
        synchronized(tracker) {
            val count = PlaybackTracker.sampleCount
            if (count >= 2) {
                val end = PlaybackTracker.sampleEnd
                val first = end - count
                val last = end - 1L
                if (time >= PlaybackTracker.timeAt(first)) {
                    if (time >= PlaybackTracker.timeAt(last)) {
                        // Past the newest sample, its level is held for up to 250000 units, then
                        // drops to 0. Times before the oldest sample fall through to the final 0.
                        return if (time - PlaybackTracker.timeAt(last) <= 250000L) {
                            PlaybackTracker.levels[PlaybackTracker.slotOf(last)]
                        } else {
                            0f
                        }
                    }
                    // binary search for the last sample not after the requested time
                    var lo = first
                    var hi = end - 2L
                    while (lo < hi) {
                        // The mid is biased upward so that lo = mid always makes progress. The
                        // search leaves lo at the largest index up to end - 2 whose time does not
                        // exceed the requested time, so next never passes last.
                        val mid = (lo + hi + 1L) / 2
                        if (PlaybackTracker.timeAt(mid) <= time) lo = mid else hi = mid - 1L
                    }
                    val next = lo + 1L
                    // The outer neighbours are clamped to the window. At an edge the tangent falls
                    // back to the segment's secant slope.
                    val before = maxOf(first, lo - 1L)
                    val after = minOf(last, lo + 2L)
                    val t0 = PlaybackTracker.timeAt(lo).toDouble()
                    val span = PlaybackTracker.timeAt(next) - t0
                    val samples = PlaybackTracker.levels
                    val v0 = samples[PlaybackTracker.slotOf(lo)].toDouble()
                    val v1 = samples[PlaybackTracker.slotOf(next)].toDouble()
                    val secant = (v1 - v0) / span
                    val startTangent = if (before == lo) secant else {
                        val gap = t0 - PlaybackTracker.timeAt(before)
                        PlaybackTracker.tangent(gap, (v0 - samples[PlaybackTracker.slotOf(before)]) / gap, span, secant)
                    }
                    val endTangent = if (after == next) secant else {
                        val gap = PlaybackTracker.timeAt(after).toDouble() - PlaybackTracker.timeAt(next)
                        PlaybackTracker.tangent(span, secant, gap, (samples[PlaybackTracker.slotOf(after)] - v1) / gap)
                    }
                    // t is the fraction of the way through the segment, from 0 to 1. The return
                    // value is the cubic Hermite blend of v0, v1 and the two tangents scaled by
                    // span, clamped to 0..1.
                    val t = (time - t0) / span
                    val t2 = t * t
                    val t3 = t2 * t
                    return ((t3 - t2) * span * endTangent + ((-2 * t3 + 3 * t2) * v1 +
                        ((t3 - 2 * t2 + t) * span * startTangent + (2 * t3 - 3 * t2 + 1) * v0)))
                        .toFloat().coerceIn(0f, 1f)
                }
            }
        }
        return 0f
    }

    /**
     * Suspends until the frame clock in the current coroutine context delivers the next frame, and
     * returns its time as a Long.
     */
    private suspend fun nextFrameTime(): Long =
        (Dispatchers2.frameClock(coroutineContext).awaitFrame(LambdaSwitch(12)) as Number).toLong()
}
