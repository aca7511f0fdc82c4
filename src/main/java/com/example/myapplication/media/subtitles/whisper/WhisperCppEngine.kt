package com.example.myapplication.media.subtitles.whisper

import app.media.StateMarker
import app.media.Transcription
import app.media.WhisperEngine
import app.media.transcribeSamples
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.sync.Mutex

/**
 * The on-device whisper.cpp engine: holds the resident model ([modelPath], [nativeHandle]) that
 * [transcribeSamples] loads and runs under [mutex].
 *
 * A plain stand-in for the native library: whisper.cpp's JNI build is not shipped, so [nativeInit]
 * only checks the model file's ggml header and [nativeTranscribe] recognises no words: it marks the
 * spans of 16 kHz audio whose loudness stands above silence, one cue each with the text "…".
 */
class WhisperCppEngine : StateMarker, WhisperEngine {
    /** Whether the engine is in this build (the stand-in always is). */
    val enabled: Boolean = true
    val mutex = Mutex()
    var modelPath: String? = null
    var nativeHandle: Long = 0L

    /** The stand-in takes no initial prompt; [onSegment] gets each cue's index once the run ends. */
    override suspend fun runOn(
        modelFile: File,
        wave: FloatArray,
        language: String,
        threads: Int,
        initialPrompt: Boolean,
        onSegment: (Int) -> Any?,
    ): Transcription = transcribeSamples(this, modelFile, wave, language, threads, false) { }
        .also { result -> result.cues.indices.forEach { onSegment(it) } }

    /** The native side reports progress (0..1) through this. */
    class ProgressSink(private val onProgress: (Float) -> Unit) {
        fun report(progress: Float) = onProgress(progress)
    }

    companion object {
        private const val SAMPLE_RATE = 16_000
        private const val FRAME = SAMPLE_RATE / 50
        private const val SILENCE_RMS = 0.02
        private const val MAX_GAP_FRAMES = 15
        private val handles = ConcurrentHashMap<Long, String>()
        private val nextHandle = AtomicLong(1)

        /** Loads a model; 0 when the file is missing or has no ggml magic (0x67676d6c, little-endian). */
        fun nativeInit(path: String): Long {
            val file = File(path)
            if (!file.isFile || file.length() < 4) return 0L
            val magic = file.inputStream().use { ByteArray(4).also { b -> it.read(b) } }
            if (!magic.contentEquals(byteArrayOf(0x6c, 0x6d, 0x67, 0x67))) return 0L
            return nextHandle.getAndIncrement().also { handles[it] = path }
        }

        fun nativeFree(handle: Long) {
            handles.remove(handle)
        }

        /** First entry the language ("" when asked to detect), then "startMs\tendMs\ttext" per cue. */
        fun nativeTranscribe(
            handle: Long,
            samples: FloatArray,
            language: String,
            threads: Int,
            translate: Boolean,
            sink: ProgressSink,
        ): Array<String> {
            check(handles.containsKey(handle)) { "no model loaded for handle $handle" }
            val frames = samples.size / FRAME
            val spans = ArrayList<IntArray>()
            for (f in 0 until frames) {
                var sum = 0.0
                for (i in f * FRAME until (f + 1) * FRAME) sum += samples[i] * samples[i]
                if (Math.sqrt(sum / FRAME) >= SILENCE_RMS) {
                    val last = spans.lastOrNull()
                    if (last != null && f - last[1] <= MAX_GAP_FRAMES) last[1] = f + 1 else spans.add(intArrayOf(f, f + 1))
                }
                sink.report((f + 1).toFloat() / frames)
            }
            val ms = 1000 / 50
            return arrayOf(if (language == "auto") "" else language) +
                spans.map { "${it[0] * ms}\t${it[1] * ms}\t…" }
        }
    }
}
