package stubs.poiskkino

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder
import stubs.StubServer

/**
 * Stands in for the PoiskKino (Kinopoisk) API v1.4 on api.poiskkino.dev (app.wikidata.PoiskKinoClient, which the
 * metadata enrichment asks for Kinopoisk titles and their ids), from stubs/poiskkino/movies.json. Every request must
 * carry the data's key in `X-API-KEY` (else 401). `/v1.4/movie/<id>` answers one title (404 when unknown);
 * `/v1.4/movie/search?query=&page=&limit=` lists in "docs" the titles whose id is the query or one of whose names
 * contains it, ignoring case.
 */
class PoiskKinoApi : HttpHandler {
    private val data: JsonObject = Gson().fromJson(
        PoiskKinoApi::class.java.getResource("/stubs/poiskkino/movies.json")!!.readText(), JsonObject::class.java)
    private val docs: List<JsonObject> = data.getAsJsonArray("docs").map { it.asJsonObject }

    override fun handle(exchange: HttpExchange) {
        if (exchange.requestHeaders.getFirst("X-API-KEY") != data.get("apiKey").asString) {
            return StubServer.respond(exchange, 401, "application/json", """{"statusCode":401,"message":"Unauthorized"}""")
        }
        val path = exchange.requestURI.path.trimEnd('/')
        if (path == "/v1.4/movie/search") {
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
                .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val text = query["query"].orEmpty().trim()
            val limit = query["limit"]?.toIntOrNull() ?: 10
            val hits = docs.filter { doc ->
                text.isNotEmpty() && (doc.get("id").asString == text || NAMES.any { key ->
                    doc.get(key)?.takeIf { it.isJsonPrimitive }?.asString?.contains(text, ignoreCase = true) == true
                })
            }
            val body = JsonObject().apply {
                add("docs", JsonArray().apply { hits.take(limit).forEach { add(it) } })
                addProperty("total", hits.size); addProperty("limit", limit); addProperty("page", 1)
                addProperty("pages", if (hits.isEmpty()) 0 else 1)
            }
            return StubServer.respond(exchange, 200, "application/json", body.toString())
        }
        val id = path.removePrefix("/v1.4/movie/").takeIf { path.startsWith("/v1.4/movie/") }
        val doc = docs.firstOrNull { it.get("id").asString == id }
            ?: return StubServer.respond(exchange, 404, "application/json", """{"statusCode":404,"message":"Not found"}""")
        StubServer.respond(exchange, 200, "application/json", doc.toString())
    }

    companion object {
        const val HOST = "api.poiskkino.dev"
        private val NAMES = listOf("name", "alternativeName", "enName")
    }
}
