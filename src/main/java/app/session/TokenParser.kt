package app.session

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/** Reads the session token from a server's login answer. */
object TokenParser {
    /**
     * The user's access token (asked for with x-return-tokens), else its plain token; null when the
     * body is no JSON object or carries neither.
     */
    fun extractToken(body: String): String? {
        val root = runCatching { Json.parseToJsonElement(body) as? JsonObject }.getOrNull() ?: return null
        val user = root["user"] as? JsonObject ?: root
        return listOf("accessToken", "token").firstNotNullOfOrNull { key ->
            (user[key] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull?.takeIf { it.isNotBlank() }
        }
    }
}
