package app.playback

/** Inputs describing a stream failure for recovery decisions. */
internal data class StreamRecoveryInput(
    val trigger: StreamFailureCause,
    val bufferedDurationMs: Long,
    val retryAlreadyUsed: Boolean,
    val httpStatus: Int?,
    val hasFallback: Boolean,
)
