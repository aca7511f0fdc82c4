package app.media

/**
 * A speech-to-text engine that [TranscriptionRouter] hands out: the on-device whisper.cpp models
 * ([WhisperEngineAdapter]) or the cloud model.
 */
interface SpeechRecognizer {
    /** The model's stable id (stored with generated subtitles). */
    val id: String

    /** Whether segments are handed on while the run goes, not only at its end. */
    val isStreaming: Boolean

    /** Transcribes 16 kHz mono [wave]; [language] is a code or "auto". */
    suspend fun transcribe(wave: FloatArray, language: String, threads: Int): Transcription

    /** As [transcribe], calling [onSegment] with each finished segment's index. */
    suspend fun transcribeStreaming(wave: FloatArray, language: String, threads: Int, onSegment: (Int) -> Unit): Transcription
}
