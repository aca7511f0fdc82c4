package ai.provider

import app.net.StubRoute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends chat requests to an AI provider's OpenAI-compatible API (`POST <base>/chat/completions`)
 * with the provider's key as a bearer token, and returns the first choice's text.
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
    ): Result<String> = send(provider, key, systemPrompt, JsonPrimitive(userPrompt), jsonMode)

    /** A request that also shows the model one image, sent inline as base64. */
    suspend fun describe(
        provider: AnimeEntry,
        key: String,
        prompt: String,
        imageBase64: String,
        mimeType: String,
        systemPrompt: String? = null,
        jsonMode: Boolean = false,
    ): Result<String> {
        val parts = buildJsonArray {
            add(buildJsonObject { put("type", "text"); put("text", prompt) })
            add(buildJsonObject {
                put("type", "image_url")
                putJsonObject("image_url") { put("url", "data:$mimeType;base64,$imageBase64") }
            })
        }
        return send(provider, key, systemPrompt, parts, jsonMode)
    }

    /** Tests a key with a one-word request; success means the provider accepted it. */
    suspend fun resolve(provider: AnimeEntry, key: String): Result<String> =
        complete(provider, key, "ping", "Reply with the single word OK.", jsonMode = false)

    /** [user] is either the text prompt or the list of content parts. */
    private suspend fun send(
        provider: AnimeEntry,
        key: String,
        systemPrompt: String?,
        user: JsonElement,
        jsonMode: Boolean,
    ): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            val body = buildJsonObject {
                put("model", modelOf(provider))
                put("messages", buildJsonArray {
                    if (!systemPrompt.isNullOrEmpty()) add(buildJsonObject { put("role", "system"); put("content", systemPrompt) })
                    add(buildJsonObject {
                        put("role", "user")
                        put("content", user)
                    })
                })
                if (jsonMode) putJsonObject("response_format") { put("type", "json_object") }
            }
            val request = Request.Builder()
                .url(baseUrlOf(provider) + "/chat/completions")
                .header("Authorization", "Bearer $key")
                .post(body.toString().toRequestBody("application/json".toMediaType()))
                .build()
            client.newCall(request).execute().use { response ->
                val text = response.body?.string().orEmpty()
                if (response.code == 429) {
                    throw ApiException.RateLimit(response.header("Retry-After")?.toLongOrNull() ?: 60L)
                }
                if (!response.isSuccessful) throw ApiException("HTTP ${response.code}: ${text.take(200)}")
                Json.parseToJsonElement(text).jsonObject["choices"]?.jsonArray?.firstOrNull()
                    ?.jsonObject?.get("message")?.jsonObject?.get("content")?.jsonPrimitive?.contentOrNull
                    ?: throw ApiException("Empty reply")
            }
        }
    }

    private fun baseUrlOf(provider: AnimeEntry): String = when (provider) {
        AnimeEntry.OPENROUTER -> "https://openrouter.ai/api/v1"
    }

    private fun modelOf(provider: AnimeEntry): String = when (provider) {
        AnimeEntry.OPENROUTER -> "openrouter/auto"
    }
}
