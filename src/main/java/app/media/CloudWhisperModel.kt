package app.media

/**
 * Speech recognizer backed by the cloud Whisper Large v3 Turbo model.
 */
class CloudWhisperModel(private val whisper: WhisperApiEngine) : SpeechRecognizer {
    /**
     * Stable identifier; changing it changes how this recognizer is matched elsewhere.
     */
    override val id = "CLOUD_LARGE_V3_TURBO"
    override val isCloud = true

    /**
     * Runs cancellable and discards progress.
     */
    override suspend fun transcribe(
        samples: FloatArray,
        language: String,
        beamSize: Int,
    ): List<DecodedSegment> = whisper.transcribe(samples, language, cancellable = true) { }

    /**
     * Progress reporting runs non-cancellable.
     */
    override suspend fun transcribeWithProgress(
        samples: FloatArray,
        language: String,
        beamSize: Int,
        onProgress: (Double) -> Unit,
    ): List<DecodedSegment> = whisper.transcribe(samples, language, cancellable = false, onProgress)
}
