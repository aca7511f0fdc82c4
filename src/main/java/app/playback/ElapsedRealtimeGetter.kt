package app.playback

import android.os.SystemClock

// Clock function that reads SystemClock.elapsedRealtime().
object ElapsedRealtimeGetter : () -> Long {
    /**
     * Milliseconds since boot including sleep; this is the clock ProviderFactory uses in
     * createPlayer.
     */
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
