/*
 * ValidationState case holding a rejection reason, printed as Rejected(reason=...).
 */
package app.sourceimport

data class RejectedResult(val reason: String) : ValidationState {
    override fun toString(): String = "Rejected(reason=$reason)"
}
