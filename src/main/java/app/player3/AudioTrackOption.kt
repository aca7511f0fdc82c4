/*
 * Holds one selectable audio track: its group and track positions, id, label, optional rendition
 * URL and whether it is the current choice. Two options are equal only when all six fields match.
 */
package app.player3

class AudioTrackOption(
    val groupIndex: Int,
    val trackIndex: Int,
    val id: String,
    val label: String,
    val renditionUrl: String?,
    val isSelected: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioTrackOption) return false

        if (id != other.id) return false
        if (label != other.label) return false
        if (isSelected != other.isSelected) return false
        if (groupIndex != other.groupIndex) return false
        if (trackIndex != other.trackIndex) return false
        if (renditionUrl != other.renditionUrl) return false

        return true
    }

    /**
     * Folds the fields in the same order that equals checks them, using the usual multiplier of
     * 31, so equal options always hash alike. A null renditionUrl adds 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + isSelected.hashCode()
        result = 31 * result + groupIndex
        result = 31 * result + trackIndex
        result = 31 * result + (renditionUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AudioTrackOption(" + "id=" + id + ", " + "label=" + label + ", " + "isSelected=" + isSelected + ", " + "groupIndex=" + groupIndex + ", " + "trackIndex=" + trackIndex + ", " + "renditionUrl=" + renditionUrl + ")"
    }
}
