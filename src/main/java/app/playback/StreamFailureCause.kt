package app.playback

/** What set off a stream recovery. */
enum class StreamFailureCause {
    /** The buffering watchdog saw playback stall. */
    WATCHDOG,
}
