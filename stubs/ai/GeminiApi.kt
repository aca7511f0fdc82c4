package stubs.ai

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer

/**
 * Stands in for Gemini's `POST /v1beta/models/<model>:generateContent` (the request shape ai.provider.AiEndpoint
 * sends Gemini). The `x-goog-api-key` key is checked and the reply made by [OpenAiCompatible] from the last content's
 * text parts, the system instruction and the first inline_data image; it comes back as one candidate's text part.
 */
class GeminiApi(private val chat: OpenAiCompatible = OpenAiCompatible()) : HttpHandler {
    override fun handle(exchange: HttpExchange) {
        if (exchange.requestMethod != "POST" || !exchange.requestURI.path.endsWith(":generateContent")) {
            return StubServer.respond(exchange, 404, "application/json", """{"error":{"message":"no such endpoint"}}""")
        }
        if (chat.refused(exchange, exchange.requestHeaders.getFirst("x-goog-api-key"))) return
        val request = Gson().fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java)
        val parts = request.getAsJsonArray("contents").last().asJsonObject.getAsJsonArray("parts").map { it.asJsonObject }
        val system = request.getAsJsonObject("systemInstruction")?.getAsJsonArray("parts")
            ?.joinToString("\n") { it.asJsonObject.get("text").asString }.orEmpty()
        val text = chat.reply(
            parts.mapNotNull { it.get("text")?.asString }.joinToString("\n"),
            system,
            parts.firstNotNullOfOrNull { it.getAsJsonObject("inline_data")?.get("data")?.asString },
        )
        val reply = mapOf("candidates" to listOf(mapOf("content" to mapOf("role" to "model", "parts" to listOf(mapOf("text" to text))))))
        StubServer.respond(exchange, 200, "application/json", Gson().toJson(reply))
    }

    companion object {
        const val HOST = "generativelanguage.googleapis.com"
    }
}
