/*
 * Outcome variant carrying a failure reason and optional detail text, with a readable string form.
 */
package app.flow.ops

data class FailedOutcome(val reason: FailureReason, val detail: String?) : Outcome {
    override fun toString() = "Failed(reason=$reason, detail=$detail)"
}
