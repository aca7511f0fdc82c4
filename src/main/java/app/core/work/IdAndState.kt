/*
 * Holds a work id and an integer state, compares and hashes them by both fields, and prints the
 * state through ComposeUtils.workStateName instead of as a raw number.
 */
package app.core.work

import enums.StringFormatterHolder
import app.compose.ComposeUtils

class IdAndState {
    @JvmField
    var id: String? = null

    @JvmField
    var state: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IdAndState) return false

        if (id != other.id) return false
        return state == other.state
    }

    override fun hashCode(): Int {
        val result = id!!.hashCode() * 31
        return StringFormatterHolder.hashOf(state) + result
    }

    override fun toString(): String {
        return "IdAndState(id=$id, state=${ComposeUtils.workStateName(state)})"
    }
}
