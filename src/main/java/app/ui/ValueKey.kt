/*
 * Key compared by tag, count and spec, which builds a DetailViewModel from those same three
 * fields.
 */
package app.ui

class ValueKey(
    val tag: Int,
    val count: Int,
    val spec: AnimationSpec2
) : KeyContract {

    override fun equals(other: Any?): Boolean {
        return other is ValueKey &&
                other.tag == tag &&
                other.count == count &&
                other.spec == spec
    }

    /**
     * The hash mixes tag, spec and count, the same fields equals compares, so equal keys hash
     * equally.
     */
    override fun hashCode(): Int {
        var result = tag
        result = 31 * result + spec.hashCode()
        result = 31 * result + count
        return result
    }

    override fun createVector(space: ColorSpace2): PlaybackSourceViewModel {
        return DetailViewModel(tag, count, spec)
    }
}
