package app.limits

/** Request failed, with the reason and an optional status code. */
data class FailedResult(val status: Int?, val reason: String) : Marker {
    /**
     * Equal reason and status give equal hashes; a null status adds zero.
     */
    override fun hashCode(): Int = reason.hashCode() * 31 + (status?.hashCode() ?: 0)

    /**
     * The string form lists reason before status, naming the type Failed.
     */
    override fun toString(): String = "Failed(reason=$reason, status=$status)"
}
