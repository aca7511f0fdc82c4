/*
 * Wraps one value as a ValueSource; equality and hash follow that value, and null hashes to 0.
 */
package app.value2

class ValueHolder<T>(override val value: T) : ValueSource<T> {
    override fun equals(other: Any?): Boolean = other is ValueHolder<*> && value == other.value
    override fun hashCode(): Int = value?.hashCode() ?: 0
    override fun toString(): String = "Value(value=$value)"
}
