package app.media

/**
 * Speech recognizer backed by the cloud Whisper Large v3 Turbo model.
 */
class CloudWhisperModel(private val whisper: WhisperApiEngine) : SpeechRecognizer {
    /**
     * Stable identifier; changing it changes how this recognizer is matched elsewhere.
     */
    override val id = "CLOUD_LARGE_V3_TURBO"
    override val isStreaming = false

    /**
     * Runs cancellable and discards progress.
     */
    override suspend fun transcribe(
        samples: FloatArray,
        language: String,
        beamSize: Int,
    ): Transcription = whisper.transcribe(samples, language, cancellable = true) { }

    /**
     * Runs non-cancellable; the cloud hands the segments on once its reply is in.
     */
    override suspend fun transcribeStreaming(
        samples: FloatArray,
        language: String,
        beamSize: Int,
        onSegment: (Int) -> Unit,
    ): Transcription = whisper.transcribe(samples, language, cancellable = false) { }
        .also { result -> result.cues.indices.forEach(onSegment) }
}
