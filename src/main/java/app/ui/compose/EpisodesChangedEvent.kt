/*
 * Editor event that carries the episodes text as a String. Its equality, hash and toString all
 * come from that string alone.
 */
package app.ui.compose

class EpisodesChangedEvent(val episodes: String) : EditorEvent {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EpisodesChangedEvent) return false
        if (episodes != other.episodes) return false
        return true
    }

    override fun hashCode(): Int = episodes.hashCode()

    override fun toString(): String = "OnEpisodesChanged(episodes=$episodes)"
}
