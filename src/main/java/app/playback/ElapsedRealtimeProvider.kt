package app.playback

import android.os.SystemClock

// Clock function that reads SystemClock.elapsedRealtime().
object ElapsedRealtimeProvider : () -> Long {
    /**
     * Milliseconds since boot including sleep, unaffected by wall-clock or time-zone changes.
     */
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
