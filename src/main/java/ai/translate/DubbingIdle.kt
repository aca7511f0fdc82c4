package ai.translate

/** No title dubbing has run yet, or the last result was shown and cleared. */
object DubbingIdle : DubbingOutcome {
    override fun toString(): String = "Idle"
}
