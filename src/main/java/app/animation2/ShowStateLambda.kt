package app.animation2

import androidx.compose.runtime.MutableState
import app.home.assignFlag
import kotlinx.coroutines.CoroutineScope

/** Sets a boolean state to true when launched; [mode] selects how the state is written. */
internal class ShowStateLambda(
    private val mode: Int,
    private val state: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            // Modes 0 and 2 route through helper setters instead of writing the state directly.
            0 -> assignFlag(state, true)
            1 -> state.value = true
            2 -> assignFlag(state, true)
            else -> state.value = true
        }
    }
}
