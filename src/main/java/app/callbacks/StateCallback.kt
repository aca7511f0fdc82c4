package app.callbacks

import androidx.compose.runtime.State
import app.screens.NavHostState

/** Callbacks over the nav host's state, selected by [kind]. */
class StateCallback(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            // The splash overlay's end: it goes away once the library list has loaded; before
            // that the overlay stays up.
            8 -> {
                val navState = first as NavHostState
                val listLoaded = second as State<Boolean>
                if (listLoaded.value) navState.overlayVisible.value = false
            }
        }
    }
}
