package stubs.openlibrary

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder
import stubs.StubServer

/**
 * Stands in for Open Library on openlibrary.org (app.media2.OpenLibraryProvider), from the works of
 * stubs/openlibrary/works.json: `/search.json?q=&fields=&limit=` finds the works whose title, an edition's title or
 * an author holds every word of `q` (ignoring case), each with only the asked `fields`; its `editions` are the
 * editions matching the query (else the first), as Open Library nests them. `/works/<id>.json` is one work with its
 * description and subjects.
 */
class OpenLibraryApi : HttpHandler {
    private val works: List<JsonObject> = Gson().fromJson(
        OpenLibraryApi::class.java.getResource("/stubs/openlibrary/works.json")!!.readText(), JsonObject::class.java)
        .getAsJsonArray("works").map { it.asJsonObject }

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=')) }
        when {
            path == "/search.json" -> search(exchange, query)
            path.startsWith("/works/") && path.endsWith(".json") -> {
                val work = works.firstOrNull { it.get("key").asString == path.removeSuffix(".json") }
                    ?: return StubServer.respond(exchange, 404, "application/json", """{"error":"notfound","key":"${path.removeSuffix(".json")}"}""")
                val body = JsonObject().apply {
                    add("key", work.get("key")); add("title", work.get("title"))
                    work.get("description")?.let { add("description", it) }
                    add("subjects", work.get("subject") ?: JsonArray())
                }
                StubServer.respond(exchange, 200, "application/json", body.toString())
            }
            else -> StubServer.respond(exchange, 404, "application/json", """{"error":"notfound"}""")
        }
    }

    private fun search(exchange: HttpExchange, query: Map<String, String>) {
        // Every word of `q` need only appear as a substring of a title or author, with no ranking;
        // Open Library runs an indexed full-text search instead.
        val words = query["q"].orEmpty().lowercase().split(Regex("\\s+")).filter { it.isNotBlank() }
        fun matches(text: String) = words.all { it in text.lowercase() }
        val fields = query["fields"]?.split(',')?.map { it.trim() }?.toSet()
        // `page` and `offset` are ignored, so `start` is always 0 and every search begins at the
        // first work, while Open Library pages results with them.
        val limit = query["limit"]?.toIntOrNull() ?: 100
        val found = works.filter { work ->
            words.isNotEmpty() && (matches(work.get("title").asString) ||
                work.getAsJsonArray("author_name").any { matches(it.asString) } ||
                editions(work).any { matches(it.get("title").asString) })
        }
        val docs = JsonArray()
        found.take(limit).forEach { work ->
            val matched = editions(work).filter { matches(it.get("title").asString) }.ifEmpty { editions(work).take(1) }
            val doc = JsonObject()
            work.entrySet().filter { (key, _) -> key != "editions" && key != "description" && (fields == null || key in fields) }
                .forEach { (key, value) -> doc.add(key, value) }
            if (fields == null || "edition_count" in fields) doc.addProperty("edition_count", editions(work).size)
            if (fields == null || "editions" in fields) {
                val editionFields = fields?.filter { it.startsWith("editions.") }?.map { it.removePrefix("editions.") }?.toSet()
                val nested = JsonArray()
                matched.forEach { edition ->
                    nested.add(JsonObject().apply {
                        edition.entrySet().filter { editionFields.isNullOrEmpty() || it.key in editionFields }.forEach { (k, v) -> add(k, v) }
                    })
                }
                doc.add("editions", JsonObject().apply { addProperty("numFound", matched.size); addProperty("start", 0); add("docs", nested) })
            }
            docs.add(doc)
        }
        val body = JsonObject().apply {
            addProperty("numFound", found.size); addProperty("start", 0); addProperty("q", query["q"].orEmpty()); add("docs", docs)
        }
        StubServer.respond(exchange, 200, "application/json", body.toString())
    }

    private fun editions(work: JsonObject): List<JsonObject> = work.getAsJsonArray("editions").map { it.asJsonObject }

    private fun decode(value: String) = URLDecoder.decode(value, "UTF-8")

    companion object {
        const val HOST = "openlibrary.org"
    }
}
