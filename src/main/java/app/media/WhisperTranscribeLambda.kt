package app.media

import com.example.myapplication.media.subtitles.whisper.WhisperCppEngine
import java.io.File
import kotlinx.coroutines.sync.withLock

/**
 * Top-level entry point for one transcription. Lazy-loads the requested model
 * if it isn't already resident; leaves it resident afterwards so a second
 * transcription against the same model is fast.
 *
 * @param modelFile Model file to load.
 * @param samples Audio samples handed to whisper.
 * @param language Forced language code, or null to let whisper auto-detect.
 * @param threads Worker thread count.
 * @param translateToEnglish Passed to whisper as its translate flag.
 * @param onProgress Receives progress reported by the native side.
 * @throws IllegalStateException if the engine isn't built into this APK or
 *   the model fails to load.
 */
suspend fun transcribeSamples(
    engine: WhisperCppEngine,
    modelFile: File,
    samples: FloatArray,
    language: String?,
    threads: Int,
    translateToEnglish: Boolean,
    onProgress: (Float) -> Unit,
): Transcription {
    if (!engine.enabled) {
        error("whisper.cpp is not in this build")
    }
    // The mutex serialises model swaps and native calls, so one handle is never freed while
    // another run uses it.
    return engine.mutex.withLock {
        // Load the model only when a different file is requested.
        if (engine.modelPath != modelFile.absolutePath) {
            if (engine.nativeHandle != 0L) {
                WhisperCppEngine.nativeFree(engine.nativeHandle)
                // modelPath is cleared before init so a failed load never leaves the old path
                // paired with a freed handle.
                engine.modelPath = null
            }
            engine.nativeHandle = WhisperCppEngine.nativeInit(modelFile.absolutePath)
            // A zero handle means the native load failed; the engine is then left without a
            // resident model.
            if (engine.nativeHandle == 0L) {
                throw IllegalStateException("Failed to load ${modelFile.name}")
            }
            engine.modelPath = modelFile.absolutePath
        }
        // Null language is passed as "auto" so whisper detects it.
        val langArg = language ?: "auto"
        val sink = WhisperCppEngine.ProgressSink(onProgress)
        val raw = WhisperCppEngine.nativeTranscribe(
            engine.nativeHandle,
            samples,
            langArg,
            threads,
            translateToEnglish,
            sink,
        )
        TranscriptionParser.parseCues(raw)
    }
}
