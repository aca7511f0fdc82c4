package app.media

import java.io.File

/** Runs a whisper model file over audio samples; [com.example.myapplication.media.subtitles.whisper.WhisperCppEngine] is the on-device one. */
interface WhisperEngine {
    suspend fun runOn(
        modelFile: File,
        wave: FloatArray,
        language: String,
        threads: Int,
        initialPrompt: Boolean,
        onSegment: (Int) -> Any?,
    ): Transcription
}
