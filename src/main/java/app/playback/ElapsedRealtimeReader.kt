package app.playback

import android.os.SystemClock

// Clock function that reads SystemClock.elapsedRealtime().
object ElapsedRealtimeReader : () -> Long {
    /**
     * Milliseconds since boot including sleep, so intervals stay monotonic across clock changes.
     */
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
