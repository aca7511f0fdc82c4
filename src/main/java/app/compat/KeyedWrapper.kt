/*
 * Wraps a Key with an int. Two wrappers are equal only when both inner and value match, and
 * hashCode combines both.
 */
package app.compat

import keys.Key

class KeyedWrapper(@JvmField val inner: Key, @JvmField val value: Int) : Key() {

    override fun equals(other: Any?): Boolean {
        if (other is KeyedWrapper) {
            if (other.inner == inner && other.value == value) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return value * 31 + inner.hashCode()
    }
}
