/*
 * Keeps automatic enrichment paused for as long as this ViewModel lives. Construction increments a
 * shared hold count under the toggle's lock, and `onCleared` closes the token.
 */
package app.enrichment

import androidx.lifecycle.ViewModel
import java.util.concurrent.atomic.AtomicBoolean

internal class ClosingViewModel(
    coordinator: EnrichmentScheduler,
) : ViewModel() {
    companion object

    private val closeable: PauseToken

    init {
        val toggle = coordinator.autoEnrichmentToggle
        // Первый удерживающий ставит автообогащение на паузу.
        val first = synchronized(toggle.lock) {
            // Only the transition from 0 to 1 holder triggers `onPause`.
            ++toggle.pauseCount == 1
        }
        if (first) toggle.onPause()
        closeable = PauseToken(AtomicBoolean(false), toggle)
    }

    override fun onCleared() {
        closeable.close()
    }
}
