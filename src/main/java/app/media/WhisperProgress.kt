package app.media

/** Progress state of a transcription. */
data class WhisperProgress(
    val status: AuthRepository,
    /** Cues generated up to that moment (partial track). */
    val cues: List<VttCue>,
    val coveredMs: Long,
    val durationMs: Long,
    /** Language code detected during this run. */
    val detectedLanguage: String?,
    /** Whether processing is slower than playback. */
    val slowerThanRealTime: Boolean,
)
