package app.limits

/** Request was blocked, with the reason given. */
data class BlockedResult(val reason: String) : Marker {
    /**
     * The string form names the type as Blocked rather than BlockedResult.
     */
    override fun toString(): String = "Blocked(reason=$reason)"
}
