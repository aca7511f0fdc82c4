/*
 * Suspends a coroutine on an AudioReader observer that is given the continuation, and removes that
 * observer from the lifecycle once the wait ends.
 */
package app.lifecycle

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.suspendCancellableCoroutine

/** Suspends until this lifecycle has reached at least [Lifecycle.State.STARTED]. */
suspend fun Lifecycle.repeatOnLifecycle() {
    if (currentState >= Lifecycle.State.STARTED) return
    // Kept outside the suspension so that the finally block can remove the observer after a resume
    // or a cancellation.
    var observer: AudioReader? = null
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            val reader = AudioReader(cont)
            observer = reader
            addObserver(reader)
        }
    } finally {
        observer?.let {
            removeObserver(it)
        }
    }
}
