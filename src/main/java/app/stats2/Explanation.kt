/*
 * Holds one explanation text as a retry state; equality and hash depend on the text alone.
 */
package app.stats2

internal class Explanation(val text: String) : RetryState {
    override fun toString(): String = "Explained(text=$text)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Explanation) return false
        if (text != other.text) return false
        return true
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }
}
