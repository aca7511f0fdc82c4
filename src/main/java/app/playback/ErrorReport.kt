package app.playback

/** What [RetryPolicy] decides to do about a failed stream. */
enum class ErrorReport {
    /** Retry the current source as it is. */
    RETRY_CURRENT,
    /** Switch to a fallback candidate source. */
    SWITCH_CANDIDATE,
    /** Resolve the stream again. */
    RERESOLVE,
}
