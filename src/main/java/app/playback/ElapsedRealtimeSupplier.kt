package app.playback

import android.os.SystemClock

// Clock function that reads SystemClock.elapsedRealtime().
object ElapsedRealtimeSupplier : () -> Long {
    /**
     * Counts milliseconds since boot, including deep sleep, so it never jumps when the wall clock
     * changes.
     */
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
