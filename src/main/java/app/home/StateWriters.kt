package app.home

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/** Writes [value] into a boolean state; overlay and stats show/hide callbacks go through here. */
fun assignFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** Writes [value] into a float state. */
fun unwrapItems(state: MutableFloatState, value: Float) {
    state.floatValue = value
}
