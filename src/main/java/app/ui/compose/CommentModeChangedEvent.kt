/*
 * Editor event that carries a new SaveState mode; equality and hash both depend only on that mode.
 */
package app.ui.compose

class CommentModeChangedEvent(val mode: SaveState) : EditorEvent {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentModeChangedEvent) return false
        return mode == other.mode
    }

    override fun hashCode(): Int = mode.hashCode()

    override fun toString(): String = "OnCommentModeChanged(mode=$mode)"
}
