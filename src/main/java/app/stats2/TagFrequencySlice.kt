/*
 * Holds one tag's count and two share values, with value equality and a hash folded in a fixed
 * field order.
 */
package app.stats2

internal class TagFrequencySlice(
    val share: Float,
    val collectionShare: Float,
    val count: Int,
    val tagId: String
) {
    override fun toString(): String = "TagFrequencySlice(tagId=$tagId, count=$count, share=$share, collectionShare=$collectionShare)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TagFrequencySlice) return false
        if (tagId != other.tagId) return false
        if (count != other.count) return false
        // Float compareTo treats NaN as equal to NaN and 0.0 as unequal to -0.0, which matches
        // Float.hashCode, so equal slices hash alike.
        if (share.compareTo(other.share) != 0) return false
        if (collectionShare.compareTo(other.collectionShare) != 0) return false
        return true
    }

    override fun hashCode(): Int {
        var result = tagId.hashCode()
        result = 31 * result + count
        result = 31 * result + share.hashCode()
        result = 31 * result + collectionShare.hashCode()
        return result
    }
}
