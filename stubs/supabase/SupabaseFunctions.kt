package stubs.supabase

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.util.UUID
import stubs.StubServer

/**
 * Stands in for the project's edge functions over object storage (`/functions/v1/<name>`, reached through
 * [SupabaseAuth]) that app.sync.AttachmentSyncManager calls: `r2-presign-upload` and `r2-presign-download` answer
 * one-time URLs under `/storage-r2/<attachmentId>` on the same host, `r2-delete-file` drops the object. The functions
 * want a signed-in user's token ([userIdOf]); the one-time URLs want their own token instead. Objects are kept in
 * memory in [objects].
 */
class SupabaseFunctions(private val userIdOf: (String?) -> String?) {
    /** Stored objects, by attachment id. */
    val objects: MutableMap<String, ByteArray> = mutableMapOf()
    private val grants = mutableMapOf<String, String>()

    fun handle(exchange: HttpExchange) {
        userIdOf(exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim())
            ?: return StubServer.respond(exchange, 401, "application/json", """{"msg":"Invalid JWT"}""")
        val body = Gson().fromJson(exchange.requestBody.readBytes().decodeToString(), JsonObject::class.java) ?: JsonObject()
        val id = body.get("attachmentId")?.asString
            ?: return StubServer.respond(exchange, 400, "application/json", """{"error":"attachmentId required"}""")
        when (exchange.requestURI.path.removePrefix("/functions/v1/")) {
            "r2-presign-upload" -> StubServer.respond(exchange, 200, "application/json",
                """{"uploadUrl":"${grant(id, "PUT")}","attachmentId":"$id","expiresIn":600}""")
            "r2-presign-download" -> StubServer.respond(exchange, 200, "application/json",
                """{"downloadUrl":"${grant(id, "GET")}","attachmentId":"$id","expiresIn":600}""")
            "r2-delete-file" -> {
                objects.remove(id)
                StubServer.respond(exchange, 200, "application/json", """{"deleted":true}""")
            }
            else -> StubServer.respond(exchange, 404, "application/json", """{"error":"No function ${exchange.requestURI.path}"}""")
        }
    }

    /** GET and PUT on a one-time URL of [grant]. */
    fun handleObject(exchange: HttpExchange) {
        val id = exchange.requestURI.path.removePrefix("/storage-r2/")
        val token = exchange.requestURI.rawQuery.orEmpty().substringAfter("token=", "")
        if (grants.remove(token) != "${exchange.requestMethod} $id") {
            return StubServer.respond(exchange, 403, "text/plain", "Signature does not match")
        }
        when (exchange.requestMethod) {
            "PUT" -> {
                objects[id] = exchange.requestBody.readBytes()
                StubServer.respond(exchange, 200, "text/plain", "")
            }
            else -> {
                val bytes = objects[id] ?: return StubServer.respond(exchange, 404, "text/plain", "NoSuchKey")
                exchange.responseHeaders.set("Content-Type", "image/webp")
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
        }
    }

    private fun grant(id: String, method: String): String {
        val token = UUID.randomUUID().toString()
        grants[token] = "$method $id"
        return "https://${SupabaseAuth.HOST}/storage-r2/$id?token=$token"
    }
}
