/*
 * Holds a title, body, tone, optional fraction and a center, with equality, hashing and a readable
 * string built from all five fields.
 */
package app.ui.actions

class Face(
    val title: String,
    val body: String,
    val tone: app.carousel.FaceTone,
    val fraction: Float?,
    val center: SourceComparator,
) {
    /**
     * Fields are compared one at a time, and the first mismatch returns false; center is compared
     * through its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Face) return false
        if (title != other.title) return false
        if (body != other.body) return false
        if (tone != other.tone) return false
        // Boxed equality, so NaN equals NaN and 0.0f differs from -0.0f
        if ((fraction as Any?) != other.fraction) return false
        if (center != other.center) return false
        return true
    }
    override fun toString(): String =
        "Face(" +
            "title=" + title + ", " +
            "body=" + body + ", " +
            "tone=" + tone + ", " +
            "fraction=" + fraction + ", " +
            "center=" + center +
            ")"

    override fun hashCode(): Int {
        var hash = 0
        hash = hash * 31 + title.hashCode()
        hash = hash * 31 + body.hashCode()
        hash = hash * 31 + tone.hashCode()
        // A null fraction adds 0. Hashing the boxed Float keeps NaN and signed zeros consistent
        // with the boxed comparison in equals.
        hash = hash * 31 + (fraction?.hashCode() ?: 0)
        hash = hash * 31 + center.hashCode()
        return hash
    }
}
