/*
 * Acts as a one-argument callback that updates two shared Compose states, with the effect fixed by
 * kind at construction.
 */
package app.episodes

import androidx.compose.runtime.MutableState

class FieldUpdateCallback(
    private val valueState: MutableState<Any?>,
    private val flagState: MutableState<Any?>,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 expects a Float argument and a nullable (Float) -> Unit in valueState;
                // any other types throw ClassCastException.
                val speed = value as Float
                @Suppress("UNCHECKED_CAST")
                (valueState.value as ((Float) -> Unit)?)?.invoke(speed)
                flagState.value = false
            }
            1 -> {
                valueState.value = value
                flagState.value = true
            }
            else -> {
                // This branch handles every kind other than 0 or 1 and expects a String argument.
                valueState.value = false
                flagState.value = value as String
            }
        }
    }
}
