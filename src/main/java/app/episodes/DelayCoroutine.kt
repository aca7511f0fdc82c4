package app.episodes

import kotlinx.coroutines.delay

// Both kinds wait for the given number of milliseconds.
class DelayCoroutine(val kind: Int) : suspend (Long) -> Unit {
    /**
     * The kind field plays no part here; only the given duration matters.
     */
    override suspend fun invoke(delayMillis: Long) {
        delay(delayMillis)
    }
}
