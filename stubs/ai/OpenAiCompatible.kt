package stubs.ai

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer

/**
 * Stands in for an OpenAI-compatible chat API (OpenRouter's `POST /api/v1/chat/completions` and OpenAI's
 * `POST /v1/chat/completions`, the shape ai.provider.AiEndpoint sends them; [GeminiApi] and [AnthropicApi] answer
 * their shapes through [refused] and [reply]). The bearer key decides the outcome from stubs/ai/replies.json: an unknown key gets
 * 401, a "rate-limited" one 429 with a Retry-After header. Otherwise the reply is built from the request's own
 * messages: "ping" answers "OK"; a prompt asking for "english_title" answers the English title and authors of the
 * data file's book it names ({"english_title": "", "english_authors": []} when none); a prompt listing candidate works
 * answers the number of the candidate that is that book's English title (0 when none); a system prompt asking for
 * {"explanation": ...} (a stats card's) answers one that reads the user message's data lines back; any other prompt naming a
 * title of the data file answers {"english": "<its English title>"}, else {"english": ""}. A message that shows an
 * image (a base64 data URL) is answered from the data file's "frames", by the SHA-256 of the image bytes:
 * {"results": [the titles of that frame]}, none for an unknown frame. `POST /api/v1/audio/transcriptions` (the cloud
 * Whisper engine's request) is answered by [Transcriptions].
 */
class OpenAiCompatible : HttpHandler {
    private val data: JsonObject = Gson().fromJson(
        OpenAiCompatible::class.java.getResource("/stubs/ai/replies.json")!!.readText(), JsonObject::class.java)

    override fun handle(exchange: HttpExchange) {
        val transcription = exchange.requestURI.path.endsWith("/audio/transcriptions")
        if (exchange.requestMethod != "POST" || !(transcription || exchange.requestURI.path.endsWith("/chat/completions"))) {
            return StubServer.respond(exchange, 404, "application/json", """{"error":{"message":"no such endpoint"}}""")
        }
        if (refused(exchange, exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim())) return
        if (transcription) return StubServer.respond(exchange, 200, "application/json", Transcriptions.reply(exchange))
        val request = Gson().fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java)
        val user = request.getAsJsonArray("messages").map { it.asJsonObject }.lastOrNull { it.get("role").asString == "user" }
            ?.get("content")?.let { if (it.isJsonPrimitive) it.asString else it.toString() }.orEmpty()
        val image = request.getAsJsonArray("messages").map { it.asJsonObject }.lastOrNull { it.get("role").asString == "user" }
            ?.get("content")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }
            ?.firstOrNull { it.get("type")?.asString == "image_url" }?.getAsJsonObject("image_url")?.get("url")?.asString?.substringAfter("base64,")
        val system = request.getAsJsonArray("messages").map { it.asJsonObject }.firstOrNull { it.get("role").asString == "system" }
            ?.get("content")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        val reply = reply(user, system, image)
        val body = JsonObject().apply {
            addProperty("id", "chatcmpl-stub")
            addProperty("model", request.get("model")?.asString ?: "")
            add("choices", Gson().toJsonTree(listOf(mapOf("index" to 0, "message" to mapOf("role" to "assistant", "content" to reply)))))
        }
        StubServer.respond(exchange, 200, "application/json", body.toString())
    }

    /** Sends 401 for an unknown [key] or 429 for a rate-limited one and says so; a known key is left to the caller. */
    fun refused(exchange: HttpExchange, key: String?): Boolean {
        when (data.getAsJsonObject("keys").get(key ?: "")?.asString) {
            null -> StubServer.respond(exchange, 401, "application/json", """{"error":{"message":"Invalid API key"}}""")
            "rate-limited" -> {
                exchange.responseHeaders.set("Retry-After", data.get("retryAfterSeconds").asString)
                StubServer.respond(exchange, 429, "application/json", """{"error":{"message":"Rate limited"}}""")
            }
            else -> return false
        }
        return true
    }

    /** The reply text to a request's last [user] message, its [system] prompt and its [image] (base64), whatever the shape. */
    fun reply(user: String, system: String, image: String?): String {
        val titles = data.getAsJsonObject("titles")
        val book = data.getAsJsonObject("books").entrySet().firstOrNull { it.key in user }?.value?.asJsonObject
        return when {
            image != null -> JsonObject().apply {
                val bytes = java.util.Base64.getDecoder().decode(image)
                val sha = java.security.MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
                add("results", data.getAsJsonObject("frames")?.getAsJsonObject(sha)?.get("results") ?: com.google.gson.JsonArray())
            }.toString()
            user.trim().equals("ping", ignoreCase = true) -> "OK"
            "{\"explanation\"" in system -> JsonObject().apply {
                addProperty("explanation", "Your data, read back: " + user.substringAfter("Data:\n").substringBefore("\n\n").replace('\n', ';'))
            }.toString()
            "english_title" in user -> JsonObject().apply {
                addProperty("english_title", book?.get("title")?.asString ?: "")
                add("english_authors", book?.get("authors") ?: com.google.gson.JsonArray())
            }.toString()
            "\"number\"" in user -> JsonObject().apply {
                val candidates = Regex("(?m)^(\\d+)\\. (.+)$").findAll(user).map { it.groupValues[1] to it.groupValues[2].trim() }
                addProperty("number", candidates.firstOrNull { it.second == book?.get("title")?.asString }?.first?.toInt() ?: 0)
            }.toString()
            else -> JsonObject().apply {
                addProperty("english", titles.keySet().firstOrNull { it in user }?.let { titles.get(it).asString } ?: "")
            }.toString()
        }
    }

    companion object {
        const val HOST = "openrouter.ai"
        const val OPENAI_HOST = "api.openai.com"
    }
}
