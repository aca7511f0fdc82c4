package app.util

import android.os.SystemClock
import kotlinx.coroutines.delay
import timing.DelaySpec

/** How often [pollCondition] reads its source, and how far apart it hands values on. */
private const val POLL_MS = 1_000L
private const val HAND_ON_EVERY_MS = 5_000L

/**
 * Reads [source] once a second for as long as the caller runs; a value that is there is handed to
 * [block] when [HAND_ON_EVERY_MS] have passed since [lastRun] (the time of the last hand-on, which
 * this updates).
 */
suspend fun <T : Any> pollCondition(source: () -> T?, lastRun: DelaySpec, block: suspend (T) -> Unit) {
    while (true) {
        val value = source()
        val now = SystemClock.elapsedRealtime()
        if (value != null && now - lastRun.value >= HAND_ON_EVERY_MS) {
            lastRun.value = now
            block(value)
        }
        delay(POLL_MS)
    }
}
