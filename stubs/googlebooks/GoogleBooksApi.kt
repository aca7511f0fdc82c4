/*
 * Filters the volumes of volumes.json by an intitle or isbn query and answers them in the API's
 * shape.
 */
package stubs.googlebooks

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder
import stubs.StubServer

/**
 * Stands in for the Google Books API on www.googleapis.com (app.media2.BookApi), from the volumes of
 * stubs/googlebooks/volumes.json: `/books/v1/volumes?q=intitle:<words>` finds the volumes whose title holds every
 * word (ignoring case), `q=isbn:<isbn>` the volume with that ISBN; `maxResults` and `langRestrict` narrow the
 * answer, which has Google's shape (`totalItems`, `items`, no `items` when nothing matches).
 */
class GoogleBooksApi : HttpHandler {
    private val volumes: List<JsonObject> = Gson().fromJson(
        GoogleBooksApi::class.java.getResource("/stubs/googlebooks/volumes.json")!!.readText(), JsonObject::class.java)
        .getAsJsonArray("items").map { it.asJsonObject }

    override fun handle(exchange: HttpExchange) {
        if (exchange.requestURI.path != "/books/v1/volumes") {
            return StubServer.respond(exchange, 404, "application/json", """{"error":{"code":404,"message":"Not Found"}}""")
        }
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=')) }
        val q = query["q"].orEmpty()
        val lang = query["langRestrict"]
        // Any maxResults is accepted and startIndex is ignored, whereas Google Books rejects
        // values above 40 and pages with startIndex.
        val limit = query["maxResults"]?.toIntOrNull() ?: 10
        val found = volumes.filter { volume ->
            val info = volume.getAsJsonObject("volumeInfo")
            val matches = when {
                q.startsWith("isbn:") -> info.getAsJsonArray("industryIdentifiers")?.any {
                    it.asJsonObject.get("identifier").asString == q.removePrefix("isbn:")
                } == true
                else -> {
                    val words = q.removePrefix("intitle:").lowercase().split(Regex("\\s+")).filter { it.isNotBlank() }
                    words.isNotEmpty() && words.all { it in info.get("title").asString.lowercase() }
                }
            }
            matches && (lang == null || info.get("language")?.asString == lang)
        }
        val body = JsonObject().apply {
            addProperty("kind", "books#volumes")
            addProperty("totalItems", found.size)
            if (found.isNotEmpty()) add("items", JsonArray().apply { found.take(limit).forEach { add(it) } })
        }
        StubServer.respond(exchange, 200, "application/json", body.toString())
    }

    private fun decode(value: String) = URLDecoder.decode(value, "UTF-8")

    companion object {
        const val HOST = "www.googleapis.com"
    }
}
