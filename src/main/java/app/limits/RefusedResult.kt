package app.limits

/** Request was refused with the given result. */
data class RefusedResult(val result: Marker) : Verdict {
    /**
     * The wrapped Marker is printed through its own toString.
     */
    override fun toString(): String = "Refused(result=$result)"
}
