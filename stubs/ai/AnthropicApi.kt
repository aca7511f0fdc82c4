package stubs.ai

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer

/**
 * Stands in for Anthropic's `POST /v1/messages` (the request shape ai.provider.AiEndpoint sends Anthropic). The
 * `x-api-key` key is checked and the reply made by [OpenAiCompatible] from the last user message's text, the system
 * prompt and its first base64 image source; it comes back as one text content block.
 */
class AnthropicApi(private val chat: OpenAiCompatible = OpenAiCompatible()) : HttpHandler {
    override fun handle(exchange: HttpExchange) {
        if (exchange.requestMethod != "POST" || !exchange.requestURI.path.endsWith("/v1/messages")) {
            return StubServer.respond(exchange, 404, "application/json", """{"error":{"message":"no such endpoint"}}""")
        }
        if (chat.refused(exchange, exchange.requestHeaders.getFirst("x-api-key"))) return
        val request = Gson().fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java)
        val content = request.getAsJsonArray("messages").map { it.asJsonObject }.last { it.get("role").asString == "user" }.get("content")
        val blocks = if (content.isJsonArray) content.asJsonArray.map { it.asJsonObject } else emptyList()
        val text = chat.reply(
            if (content.isJsonPrimitive) content.asString else blocks.mapNotNull { it.get("text")?.asString }.joinToString("\n"),
            request.get("system")?.asString.orEmpty(),
            blocks.firstNotNullOfOrNull { it.getAsJsonObject("source")?.get("data")?.asString },
        )
        val reply = mapOf("id" to "msg_stub", "type" to "message", "role" to "assistant", "content" to listOf(mapOf("type" to "text", "text" to text)))
        StubServer.respond(exchange, 200, "application/json", Gson().toJson(reply))
    }

    companion object {
        const val HOST = "api.anthropic.com"
    }
}
