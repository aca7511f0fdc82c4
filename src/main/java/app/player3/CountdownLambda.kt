package app.player3

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Body of two timed effects; [variant] selects which one runs. */
internal class CountdownLambda(
    private val first: MutableState<*>,
    private val second: MutableState<*>,
    private val variant: Int,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        if (variant == 0) {
            // Counts the seconds down once a second, then clears the pending pair.
            val pendingSkip = first as MutableState<Pair<*, *>?>
            val secondsLeft = second as MutableState<Int>
            // Nothing is pending, so the countdown never starts and the count keeps its value.
            if (pendingSkip.value == null) return
            // The count is re-read after each delay, so an outside change to it shortens or
            // extends the wait; a start of 3 clears the pair after about 3 s.
            while (secondsLeft.value > 0) {
                delay(1_000)
                secondsLeft.value = secondsLeft.value - 1
            }
            // Cleared only after the count reaches zero; cancellation during a delay leaves the
            // pair set.
            pendingSkip.value = null
        } else {
            // Raises the flag for 2.5 s while the count is positive.
            val skipCount = first as MutableState<Int>
            val showSkippedToastState = second as MutableState<Boolean>
            if (skipCount.value > 0) {
                showSkippedToastState.value = true
                // If cancelled here, the flag stays true because the reset below never runs.
                delay(2_500)
                showSkippedToastState.value = false
            }
        }
    }
}
