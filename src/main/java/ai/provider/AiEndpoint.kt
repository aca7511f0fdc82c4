package ai.provider

import app.media2.openAiPayloadBuilder
import app.net.StubRoute
import app.progress.ReadingUpdateFunction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends chat requests to an AI provider in its own request shape and returns the reply's text: Gemini's
 * `models/<model>:generateContent` (key in `x-goog-api-key`), Anthropic's `/v1/messages` (key in `x-api-key`), and
 * the OpenAI-compatible `POST <base>/chat/completions` of OpenAI and OpenRouter (key as a bearer token).
 */
class AiEndpoint(
    private val client: OkHttpClient = OkHttpClient.Builder().addInterceptor(StubRoute).build(),
) {
    /** A text request; [jsonMode] asks the model for a JSON object. */
    suspend fun complete(
        provider: AnimeEntry,
        key: String,
        userPrompt: String,
        systemPrompt: String,
        jsonMode: Boolean,
    ): Result<String> = send(provider, key, systemPrompt, userPrompt, null, null, jsonMode)

    /** A request that also shows the model one image, sent inline as base64. */
    suspend fun describe(
        provider: AnimeEntry,
        key: String,
        prompt: String,
        imageBase64: String,
        mimeType: String,
        systemPrompt: String? = null,
        jsonMode: Boolean = false,
    ): Result<String> = send(provider, key, systemPrompt, prompt, imageBase64, mimeType, jsonMode)

    /** Tests a key with a one-word request; success means the provider accepted it. */
    suspend fun resolve(provider: AnimeEntry, key: String): Result<String> =
        complete(provider, key, "ping", "Reply with the single word OK.", jsonMode = false)

    /** The image, when there is one, goes with the prompt in the provider's part shape (app.media2's builder). */
    private suspend fun send(
        provider: AnimeEntry,
        key: String,
        systemPrompt: String?,
        prompt: String,
        image: String?,
        mimeType: String?,
        jsonMode: Boolean,
    ): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            val model = modelOf(provider)
            val request = Request.Builder()
            val body = when (provider) {
                AnimeEntry.GEMINI -> {
                    request.url("$GEMINI_BASE/models/$model:generateContent").header("x-goog-api-key", key)
                    buildJsonObject {
                        if (!systemPrompt.isNullOrEmpty()) {
                            putJsonObject("systemInstruction") { putJsonArray("parts") { add(buildJsonObject { put("text", systemPrompt) }) } }
                        }
                        putJsonArray("contents", openAiPayloadBuilder(4, image, mimeType, prompt))
                        putJsonObject("generationConfig") { ReadingUpdateFunction(model, MAX_TOKENS, 1, jsonMode)(this) }
                    }
                }
                AnimeEntry.ANTHROPIC -> {
                    request.url("$ANTHROPIC_BASE/messages").header("x-api-key", key).header("anthropic-version", "2023-06-01")
                    buildJsonObject {
                        put("model", model)
                        put("max_tokens", MAX_TOKENS)
                        if (!systemPrompt.isNullOrEmpty()) put("system", systemPrompt)
                        putJsonArray("messages", openAiPayloadBuilder(5, image, mimeType, prompt))
                    }
                }
                AnimeEntry.OPENAI, AnimeEntry.OPENROUTER -> {
                    request.url(baseUrlOf(provider) + "/chat/completions").header("Authorization", "Bearer $key")
                    buildJsonObject {
                        put("model", model)
                        put("messages", buildJsonArray {
                            if (!systemPrompt.isNullOrEmpty()) add(buildJsonObject { put("role", "system"); put("content", systemPrompt) })
                            add(buildJsonObject {
                                put("role", "user")
                                if (image == null) put("content", prompt)
                                else putJsonArray("content", openAiPayloadBuilder(2, prompt, mimeType, image))
                            })
                        })
                        if (jsonMode) putJsonObject("response_format") { put("type", "json_object") }
                    }
                }
            }
            client.newCall(request.post(body.toString().toRequestBody("application/json".toMediaType())).build()).execute().use { response ->
                val text = response.body?.string().orEmpty()
                if (response.code == 429) {
                    throw ApiException.RateLimit(response.header("Retry-After")?.toLongOrNull() ?: 60L)
                }
                if (!response.isSuccessful) throw ApiException("HTTP ${response.code}: ${text.take(200)}")
                val reply = Json.parseToJsonElement(text).jsonObject
                val parts = when (provider) {
                    AnimeEntry.GEMINI -> reply["candidates"]?.jsonArray?.firstOrNull()?.jsonObject?.get("content")
                        ?.jsonObject?.get("parts")?.jsonArray
                    AnimeEntry.ANTHROPIC -> reply["content"]?.jsonArray
                    else -> null
                }
                (if (parts != null) parts.mapNotNull { it.jsonObject["text"]?.jsonPrimitive?.contentOrNull }.joinToString("") else
                    reply["choices"]?.jsonArray?.firstOrNull()?.jsonObject?.get("message")?.jsonObject?.get("content")
                        ?.jsonPrimitive?.contentOrNull)?.takeIf { it.isNotEmpty() }
                    ?: throw ApiException("Empty reply")
            }
        }
    }

    private fun baseUrlOf(provider: AnimeEntry): String =
        if (provider == AnimeEntry.OPENAI) "https://api.openai.com/v1" else "https://openrouter.ai/api/v1"

    private fun modelOf(provider: AnimeEntry): String = when (provider) {
        AnimeEntry.GEMINI -> "gemini-2.5-flash"
        AnimeEntry.OPENAI -> "gpt-4o-mini"
        AnimeEntry.ANTHROPIC -> "claude-3-5-haiku-latest"
        AnimeEntry.OPENROUTER -> "openrouter/auto"
    }

    private companion object {
        const val GEMINI_BASE = "https://generativelanguage.googleapis.com/v1beta"
        const val ANTHROPIC_BASE = "https://api.anthropic.com/v1"
        const val MAX_TOKENS = 2048
    }
}
