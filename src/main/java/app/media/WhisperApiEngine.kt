package app.media

import ai.provider.AnimeEntry
import ai.provider.ApiException
import ai.provider.CredentialsStore
import com.example.myapplication.media.subtitles.whisper.SubtitleCue
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The cloud Whisper engine (Whisper Large v3 Turbo) that [CloudWhisperModel] runs: 16 kHz mono audio goes as a WAV
 * file to the AI provider's OpenAI-compatible transcription API (`POST <base>/audio/transcriptions`, verbose JSON with
 * timed segments) under the saved OpenRouter key. [TranscriptionRouter] falls back to it when no on-device model is
 * downloaded.
 */
class WhisperApiEngine(private val client: OkHttpClient, private val credentials: CredentialsStore) {

    /** Whether a key for the cloud is saved, as it changes (app.flow.ops.IndexedFlow kind 3's projection). */
    val config: Flow<Boolean> = credentials.keys.map { AnimeEntry.OPENROUTER in it.keys }

    fun isAvailable(): Boolean = credentials.keyFor(AnimeEntry.OPENROUTER) != null

    /**
     * Transcribes [samples]; [language] is a code or "auto". A [cancellable] run stops its request when the caller is
     * cancelled, otherwise it runs to the end; [onProgress] gets 1.0 once the reply is in.
     */
    suspend fun transcribe(
        samples: FloatArray,
        language: String,
        cancellable: Boolean,
        onProgress: (Double) -> Unit,
    ): Transcription = withContext(if (cancellable) Dispatchers.IO else Dispatchers.IO + NonCancellable) {
        val key = credentials.keyFor(AnimeEntry.OPENROUTER) ?: throw ApiException("No API key for cloud transcription")
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("model", MODEL)
            .addFormDataPart("response_format", "verbose_json")
            .apply { if (language != "auto") addFormDataPart("language", language) }
            .addFormDataPart("file", "audio.wav", wav(samples).toRequestBody("audio/wav".toMediaType()))
            .build()
        val call = client.newCall(
            Request.Builder().url("$BASE_URL/audio/transcriptions").header("Authorization", "Bearer $key").post(body).build()
        )
        val text = (if (cancellable) runInterruptible { call.execute() } else call.execute()).use { response ->
            val text = response.body?.string().orEmpty()
            if (response.code == 429) throw ApiException.RateLimit(response.header("Retry-After")?.toLongOrNull() ?: 60L)
            if (!response.isSuccessful) throw ApiException("HTTP ${response.code}: ${text.take(200)}")
            text
        }
        val reply = Json.parseToJsonElement(text).jsonObject
        val cues = reply["segments"]?.jsonArray.orEmpty().map { it.jsonObject }.map { segment ->
            SubtitleCue(
                startMs = (segment["start"]!!.jsonPrimitive.double * 1000).roundToLong(),
                endMs = (segment["end"]!!.jsonPrimitive.double * 1000).roundToLong(),
                text = segment["text"]?.jsonPrimitive?.contentOrNull.orEmpty().trim(),
            )
        }
        onProgress(1.0)
        Transcription(reply["language"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() }, cues)
    }

    /** 16-bit PCM WAV of 16 kHz mono [samples]. */
    private fun wav(samples: FloatArray): ByteArray {
        val data = samples.size * 2
        return ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + data); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(SAMPLE_RATE); putInt(SAMPLE_RATE * 2)
            putShort(2); putShort(16)
            put("data".toByteArray()); putInt(data)
            samples.forEach { putShort((it.coerceIn(-1f, 1f) * Short.MAX_VALUE).toInt().toShort()) }
        }.array()
    }

    private companion object {
        const val BASE_URL = "https://openrouter.ai/api/v1"
        const val MODEL = "whisper-large-v3-turbo"
        const val SAMPLE_RATE = 16_000
    }
}
