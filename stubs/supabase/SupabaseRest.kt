package stubs.supabase

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import stubs.StubServer

/**
 * Stands in for PostgREST (`/rest/v1/<table>` on the project's host), reached through [SupabaseAuth]: the tables
 * are kept in memory, GET answers the rows matching every `column=eq.value` filter, POST inserts, or upserts on
 * the `on_conflict` columns. As the project's row-level security has it, a request must carry a signed-in user's
 * token ([userIdOf] gives that user's id) and sees and writes only rows whose user_id is that user's.
 */
class SupabaseRest(private val userIdOf: (String?) -> String?) {
    /** Rows of each table, by table name. */
    val tables: MutableMap<String, MutableList<JsonObject>> = mutableMapOf()

    fun handle(exchange: HttpExchange) {
        val userId = userIdOf(exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim())
            ?: return error(exchange, 401, "PGRST301", "JWT required")
        val table = exchange.requestURI.path.removePrefix("/rest/v1/")
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val rows = tables.getOrPut(table) { mutableListOf() }
        when (exchange.requestMethod) {
            "GET" -> {
                val filters = query.filterKeys { it != "select" }.mapValues { it.value.removePrefix("eq.") }
                val found = JsonArray()
                rows.filter { row -> row.text("user_id") == userId && filters.all { (column, value) -> row.text(column) == value } }
                    .forEach { found.add(it) }
                StubServer.respond(exchange, 200, "application/json", found.toString())
            }
            "POST" -> {
                val body = Gson().fromJson(exchange.requestBody.readBytes().decodeToString(), JsonElement::class.java)
                val incoming = if (body.isJsonArray) body.asJsonArray.map { it.asJsonObject } else listOf(body.asJsonObject)
                if (incoming.any { it.text("user_id") != userId }) {
                    return error(exchange, 403, "42501", "new row violates row-level security policy for table \"$table\"")
                }
                val keys = query["on_conflict"]?.split(',')
                for (row in incoming) {
                    val index = keys?.let { k -> rows.indexOfFirst { old -> k.all { old.get(it) == row.get(it) } } } ?: -1
                    if (index >= 0) row.entrySet().forEach { (name, value) -> rows[index].add(name, value) } else rows += row
                }
                StubServer.respond(exchange, 201, "application/json", "")
            }
            else -> error(exchange, 405, "PGRST105", "Unsupported method ${exchange.requestMethod}")
        }
    }

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun error(exchange: HttpExchange, status: Int, code: String, message: String) =
        StubServer.respond(exchange, status, "application/json", """{"code":"$code","details":null,"hint":null,"message":"$message"}""")
}
