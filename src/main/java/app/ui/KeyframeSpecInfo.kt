/*
 * Holds a keyframe's vector value and easing as a value type. Equality and hashing use both
 * fields, and hashCode also mixes in a fixed 0 that matches the constant arc mode printed by
 * toString.
 */
package app.ui

class KeyframeSpecInfo(val vectorValue: ActivityCompanion, val easing: AnimationSpec2) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KeyframeSpecInfo) return false
        if (vectorValue != other.vectorValue) return false
        if (easing != other.easing) return false
        return true
    }

    override fun hashCode(): Int {
        var result = vectorValue.hashCode()
        result = 31 * result + easing.hashCode()
        result = 31 * result + 0.hashCode()
        return result
    }

    override fun toString(): String {
        return "VectorizedKeyframeSpecElementInfo(vectorValue=$vectorValue, easing=$easing, arcMode=ArcMode(value=0))"
    }
}
