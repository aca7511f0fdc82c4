/*
 * A value holder for per-genre counts. Equality compares every field, and the hash folds the same
 * fields in the same order, so two instances built from identical counts match as map keys or set
 * members.
 */
package app.stats2

/** One genre's title count and how many of those titles were started, completed, dropped and returned to. */
internal class GenreQuality(
    val tagId: String,
    val titles: Int,
    val started: Int,
    val completed: Int,
    val dropped: Int,
    val returned: Int
) {
    override fun toString(): String = "GenreQuality(tagId=$tagId, titles=$titles, started=$started, completed=$completed, dropped=$dropped, returned=$returned)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GenreQuality) return false
        if (tagId != other.tagId) return false
        if (titles != other.titles) return false
        if (started != other.started) return false
        if (completed != other.completed) return false
        if (dropped != other.dropped) return false
        if (returned != other.returned) return false
        return true
    }

    /**
     * Starts from the tag id's hash and multiplies by 31 before adding each count, wrapping on Int
     * overflow; e.g. with every count 0 the result is the tag hash times 31 to the fifth power.
     */
    override fun hashCode(): Int {
        var result = tagId.hashCode()
        result = 31 * result + titles
        result = 31 * result + started
        result = 31 * result + completed
        result = 31 * result + dropped
        result = 31 * result + returned
        return result
    }
}
