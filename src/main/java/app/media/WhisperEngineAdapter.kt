package app.media

import java.io.File

class WhisperEngineAdapter(
    private val engine: WhisperEngine,
    key: MediaRef,
    /** Downloaded file managed by [ModelStore]. */
    private val modelFile: File,
) : SpeechRecognizer {
    /**
     * The enum constant name serves as the recognizer id.
     */
    override val id: String = key.name

    /**
     * Results arrive only when transcribe returns, not segment by segment.
     */
    override val isStreaming: Boolean
        get() = false

    /**
     * Unlike transcribeStreaming, this passes initialPrompt true and a callback that ignores
     * the segments, not one from the caller.
     */
    override suspend fun transcribe(
        wave: FloatArray,
        language: String,
        threads: Int,
    ) = this.engine.runOn(
        modelFile = this.modelFile,
        wave = wave,
        language = language,
        threads = threads,
        initialPrompt = true,
        onSegment = { _: Int -> },
    )

    /**
     * Segment callbacks go to the caller here, and no initial prompt is used.
     */
    override suspend fun transcribeStreaming(
        wave: FloatArray,
        language: String,
        threads: Int,
        onSegment: (Int) -> Unit,
    ) = this.engine.runOn(
        modelFile = this.modelFile,
        wave = wave,
        language = language,
        threads = threads,
        initialPrompt = false,
        onSegment = onSegment,
    )
}
