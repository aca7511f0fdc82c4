/*
 * Wraps another OffsetTarget and shifts the state it creates by a fixed offset, wrapping the
 * source's result in an OffsetSpan; equality and hashing use both source and offset.
 */
package app.ui

class OffsetProvider(source: DetailPanelContent, offset: Long) : OffsetTarget {

    @JvmField
    val source: OffsetTarget = source

    @JvmField
    val offset: Long = offset

    override fun createOffset(collector: StateCollector): TextFieldState {
        // The source builds its state with the same collector, and only the result is shifted.
        val content = source.createOffset(collector)
        return OffsetSpan(content, offset)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is OffsetProvider) {
            return false
        }
        return other.offset == offset && other.source == source
    }

    override fun hashCode(): Int {
        var result = source.hashCode()
        result = 31 * result + offset.hashCode()
        return result
    }
}
