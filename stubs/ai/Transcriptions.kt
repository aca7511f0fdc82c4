package stubs.ai

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sqrt

/**
 * Stands in for an OpenAI-compatible speech-to-text API (`POST .../audio/transcriptions`, multipart with the audio as
 * `file`, a 16 kHz mono 16-bit WAV, `language` and `response_format=verbose_json`). No speech model runs here: each span
 * of the audio whose loudness stands above silence (20 ms frames, RMS >= 0.02, gaps up to 300 ms joined) becomes one
 * segment with the text "…"; the language is the one asked for, "" when none was.
 */
object Transcriptions {
    fun reply(exchange: HttpExchange): String {
        val boundary = exchange.requestHeaders.getFirst("Content-Type").substringAfter("boundary=").trim('"')
        val body = exchange.requestBody.readBytes()
        // Latin-1 keeps one char per byte, so string offsets are byte offsets.
        val parts = String(body, Charsets.ISO_8859_1).split("--$boundary").associate { part ->
            val name = Regex("name=\"([^\"]+)\"").find(part)?.groupValues?.get(1).orEmpty()
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        }
        val wav = parts["file"].orEmpty().toByteArray(Charsets.ISO_8859_1)
        val pcm = ByteBuffer.wrap(wav, 44, wav.size - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        val samples = FloatArray(pcm.remaining()) { pcm.get(it) / 32768f }
        val frame = 320
        val spans = ArrayList<IntArray>()
        for (f in 0 until samples.size / frame) {
            val rms = sqrt((f * frame until (f + 1) * frame).sumOf { (samples[it] * samples[it]).toDouble() } / frame)
            if (rms < 0.02) continue
            val last = spans.lastOrNull()
            if (last != null && f - last[1] <= 15) last[1] = f + 1 else spans.add(intArrayOf(f, f + 1))
        }
        return Gson().toJson(mapOf(
            "task" to "transcribe",
            "language" to parts["language"].orEmpty(),
            "duration" to samples.size / 16_000.0,
            "text" to spans.joinToString(" ") { "…" },
            "segments" to spans.mapIndexed { i, s -> mapOf("id" to i, "start" to s[0] * 20 / 1000.0, "end" to s[1] * 20 / 1000.0, "text" to "…") },
        ))
    }
}
