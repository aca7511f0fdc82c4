package stubs.itunes

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder
import stubs.StubServer

/**
 * Stands in for the iTunes Search API on itunes.apple.com (app.media2.ITunesSearch), from the store items of
 * stubs/itunes/items.json: `/search?term=&media=&limit=&country=` returns the items of that `media` (audiobook,
 * ebook) sold in that `country` whose collection name or artist holds every word of `term` (ignoring case), at most
 * `limit` of them, as `{"resultCount": n, "results": [...]}`.
 */
class ITunesSearchApi : HttpHandler {
    private val items: List<JsonObject> = Gson().fromJson(
        ITunesSearchApi::class.java.getResource("/stubs/itunes/items.json")!!.readText(), JsonObject::class.java)
        .getAsJsonArray("items").map { it.asJsonObject }

    override fun handle(exchange: HttpExchange) {
        if (exchange.requestURI.path != "/search") {
            return StubServer.respond(exchange, 404, "application/json", """{"errorMessage":"Invalid request"}""")
        }
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=')) }
        val words = query["term"].orEmpty().lowercase().split(Regex("\\s+")).filter { it.isNotBlank() }
        val media = query["media"] ?: "all"
        val country = (query["country"] ?: "US").uppercase()
        val limit = query["limit"]?.toIntOrNull() ?: 50
        val found = items.filter { item ->
            val text = (item.get("collectionName").asString + " " + item.get("artistName").asString).lowercase()
            words.isNotEmpty() && words.all { it in text } &&
                (media == "all" || item.get("media").asString == media) &&
                item.getAsJsonArray("countries").any { it.asString == country }
        }.take(limit)
        val results = JsonArray()
        found.forEach { item ->
            results.add(JsonObject().apply {
                item.entrySet().filter { (key, _) -> key != "media" && key != "countries" }.forEach { (key, value) -> add(key, value) }
            })
        }
        val body = JsonObject().apply { addProperty("resultCount", results.size()); add("results", results) }
        StubServer.respond(exchange, 200, "text/javascript", body.toString())
    }

    private fun decode(value: String) = URLDecoder.decode(value, "UTF-8")

    companion object {
        const val HOST = "itunes.apple.com"
    }
}
