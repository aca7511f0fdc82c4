/*
 * Holds a float with a mutable easing spec; equality and hashing use both, so changing easing
 * changes the hash.
 */
package app.ui

class FloatKeyPair(@JvmField val floatValue: Float, @JvmField var easing: AnimationSpec2) {

    override fun equals(other: Any?): Boolean {
        var result = false

        if (other === this) {
            return true
        } else if (other is FloatKeyPair) {
            if (other.floatValue.equals(floatValue) && other.easing == easing) {
                result = true
            }
            return result
        }

        return result
    }

    override fun hashCode(): Int {
        // With float hash f and easing hash e, this gives (0 + 31f) * 31 + e, that is 961f + e.
        val result = TextUtils2.hashCombine(0, floatValue.hashCode() * 31, 31)
        return easing.hashCode() + result
    }
}
