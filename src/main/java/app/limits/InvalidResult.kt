package app.limits

/** Package is invalid, with the reason given. */
data class InvalidResult(val reason: String) : Validation {
    /**
     * The string form names the type Invalid rather than InvalidResult.
     */
    override fun toString(): String = "Invalid(reason=$reason)"
}
