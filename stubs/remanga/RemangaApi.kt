/*
 * Serves only the titles in titles.json, read once when the handler is built, unlike the live
 * Remanga catalogue. An empty or absent `query` matches every title, since every name contains the
 * empty string. An unknown dir, branch or chapter id gets 404 with `{"detail":"Not found."}`.
 * Paging clamps `count` and `page` to at least 1, so a page past the end gives empty `results` and
 * a null `next`.
 */
package stubs.remanga

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder
import stubs.StubServer

/**
 * Stands in for the Remanga API v2 on api.remanga.org (app.manga.source.DefaultMangaSource, the default manga
 * source), from the titles of stubs/remanga/titles.json:
 * `/api/v2/search/?query=&count=&page=` pages through the titles whose main or secondary name holds the query
 * (case-insensitive); `/api/v2/titles/<dir>/` is a title with its branches and their chapter counts;
 * `/api/v2/titles/chapters/?branch_id=&ordering=&count=&page=` pages through a branch's chapters ordered by their
 * index (`-index` newest first); `/api/v2/titles/chapters/<id>/` is one chapter with its pages.
 * A page answers `{"results": [...], "next": <next page or null>}`.
 */
class RemangaApi : HttpHandler {
    private val titles: List<JsonObject> = Gson().fromJson(
        RemangaApi::class.java.getResource("/stubs/remanga/titles.json")!!.readText(), JsonObject::class.java)
        .getAsJsonArray("titles").map { it.asJsonObject }

    override fun handle(exchange: HttpExchange) {
        val segments = exchange.requestURI.path.removePrefix("/api/v2/").trimEnd('/').split('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=')) }
        when {
            segments == listOf("search") -> {
                val text = query["query"].orEmpty().trim().lowercase()
                val found = titles.filter { title ->
                    listOf("main_name", "secondary_name").any { title.get(it)?.asString?.lowercase()?.contains(text) == true }
                }
                page(exchange, found.map { it.without("branches") }, query)
            }
            segments == listOf("titles", "chapters") -> {
                val branch = branches().firstOrNull { it.get("id").asString == query["branch_id"] }
                    ?: return StubServer.respond(exchange, 404, "application/json", """{"detail":"Not found."}""")
                val ordering = query["ordering"].orEmpty()
                val chapters = branch.getAsJsonArray("chapters").map { it.asJsonObject }.sortedBy { it.get("index").asDouble }
                    .let { if (ordering == "-index") it.reversed() else it }
                page(exchange, chapters.map { it.without("pages") }, query)
            }
            segments.size == 3 && segments[0] == "titles" && segments[1] == "chapters" -> {
                val chapter = branches().flatMap { it.getAsJsonArray("chapters").map { c -> c.asJsonObject } }
                    .firstOrNull { it.get("id").asString == segments[2] }
                    ?: return StubServer.respond(exchange, 404, "application/json", """{"detail":"Not found."}""")
                StubServer.respond(exchange, 200, "application/json", chapter.toString())
            }
            segments.size == 2 && segments[0] == "titles" -> {
                val title = titles.firstOrNull { it.get("dir").asString == segments[1] }
                    ?: return StubServer.respond(exchange, 404, "application/json", """{"detail":"Not found."}""")
                val branches = JsonArray()
                title.getAsJsonArray("branches").forEach { branch ->
                    branches.add(JsonObject().apply {
                        addProperty("id", branch.asJsonObject.get("id").asInt)
                        addProperty("count_chapters", branch.asJsonObject.getAsJsonArray("chapters").size())
                    })
                }
                StubServer.respond(exchange, 200, "application/json", title.without("branches").apply { add("branches", branches) }.toString())
            }
            else -> StubServer.respond(exchange, 404, "application/json", """{"detail":"Not found."}""")
        }
    }

    private fun branches(): List<JsonObject> = titles.flatMap { it.getAsJsonArray("branches").map { b -> b.asJsonObject } }

    private fun page(exchange: HttpExchange, items: List<JsonObject>, query: Map<String, String>) {
        val count = query["count"]?.toIntOrNull()?.coerceAtLeast(1) ?: 30
        val page = query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val results = JsonArray().apply { items.drop((page - 1) * count).take(count).forEach { add(it) } }
        val body = JsonObject().apply {
            add("results", results)
            if (page * count < items.size) addProperty("next", page + 1) else add("next", null)
        }
        StubServer.respond(exchange, 200, "application/json", com.google.gson.GsonBuilder().serializeNulls().create().toJson(body))
    }

    private fun JsonObject.without(key: String): JsonObject = deepCopy().apply { remove(key) }

    private fun decode(value: String) = URLDecoder.decode(value, "UTF-8")

    companion object {
        const val HOST = "api.remanga.org"
    }
}
