/*
 * UI event that holds an error message string. Two events are equal, and hash alike, exactly when
 * their messages are equal.
 */
package app.ui.compose

class ShowErrorEvent(val message: String) : UiEvent {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShowErrorEvent) return false
        if (message != other.message) return false
        return true
    }

    override fun hashCode(): Int = message.hashCode()

    override fun toString(): String = "ShowError(message=$message)"
}
