package app.state

import androidx.compose.runtime.MutableFloatState

/**
 * Frame callback for a float animation: writes each animated value into [state]. The [mode] only
 * tells the call sites apart; every mode writes the value and ignores the velocity.
 */
class FloatStateUpdate(
    private val state: MutableFloatState,
    private val mode: Int,
) : (Float, Float) -> Unit {
    override fun invoke(value: Float, velocity: Float) {
        state.floatValue = value
    }
}
