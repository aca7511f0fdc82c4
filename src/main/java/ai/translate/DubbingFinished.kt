package ai.translate

/** The dubbing run ended: [message] is the summary and [success] its outcome. */
data class DubbingFinished(val message: String, val success: Boolean) : DubbingOutcome {

    /**
     * The text is "Finished" rather than the class name.
     */
    override fun toString(): String = "Finished(message=$message, success=$success)"
}
