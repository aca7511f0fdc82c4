package stubs.jallero

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder
import stubs.StubServer

/**
 * Stands in for the Jallero (Jackett-style) torrent indexer the user runs (app.jallero: JalleroSearch, JalleroCapsCheck),
 * at the address of the setting `jallero_url`, by default http://127.0.0.1:9117. `/api/v2.0/indexers/all/results`
 * answers from stubs/jallero/results.json: a wrong `apikey` gets 401; `t=caps` answers the indexer's capabilities;
 * a search keeps the results whose title holds every word of `Query` (case-insensitive) and, when `Category[]` is
 * given, that share one of those categories (a category's own sub-categories count), as `{"Results": [...]}`.
 */
class JalleroIndexer : HttpHandler {
    private val data: JsonObject = Gson().fromJson(
        JalleroIndexer::class.java.getResource("/stubs/jallero/results.json")!!.readText(), JsonObject::class.java)

    override fun handle(exchange: HttpExchange) {
        if (exchange.requestURI.path != "/api/v2.0/indexers/all/results") {
            return StubServer.respond(exchange, 404, "text/plain", "No route ${exchange.requestURI.path}")
        }
        val params = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .map { decode(it.substringBefore('=')) to decode(it.substringAfter('=')) }
        val query = params.toMap()
        if (query["apikey"] != data.get("apiKey").asString) {
            return StubServer.respond(exchange, 401, "text/plain", "Invalid API Key")
        }
        if (query["t"] == "caps") {
            return StubServer.respond(exchange, 200, "application/xml",
                """<caps><searching><search available="yes"/></searching><categories><category id="2000"/><category id="5000"/></categories></caps>""")
        }
        val words = query["Query"].orEmpty().lowercase().split(' ').filter { it.isNotBlank() }
        val categories = params.filter { it.first == "Category[]" }.mapNotNull { it.second.toIntOrNull() }
        val results = JsonArray()
        data.getAsJsonArray("Results").map { it.asJsonObject }
            .filter { result -> words.all { it in result.get("Title").asString.lowercase() } }
            .filter { result ->
                categories.isEmpty() || result.getAsJsonArray("Category").orEmpty()
                    .any { category -> categories.any { category / 1000 * 1000 == it || category == it } }
            }
            .forEach { results.add(it) }
        StubServer.respond(exchange, 200, "application/json", GsonBuilder().serializeNulls().create().toJson(JsonObject().apply { add("Results", results) }))
    }

    private fun JsonArray?.orEmpty(): List<Int> = this?.map { it.asInt } ?: emptyList()

    private fun decode(value: String) = URLDecoder.decode(value, "UTF-8")

    companion object {
        /** The indexer's address while `jallero_url` keeps its default. */
        const val HOST = "127.0.0.1:9117"
    }
}
