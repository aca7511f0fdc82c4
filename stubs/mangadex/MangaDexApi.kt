package stubs.mangadex

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder
import stubs.StubServer

/**
 * Stands in for the MangaDex API on api.mangadex.org (app.manga.source.EnMangaSource, the English source and
 * catalog), from stubs/mangadex/manga.json:
 * `/manga?title=&limit=&offset=` lists the manga whose title or an alternative title holds the query
 * (case-insensitive); `/manga/<id>` is one manga; `/manga/<id>/feed?translatedLanguage[]=&order[chapter]=&limit=`
 * lists its chapters in those languages ordered by chapter number; `/at-home/server/<chapter id>` names the page
 * server and the chapter's files. As on MangaDex, a relationship carries its attributes only when `includes[]`
 * names its type.
 */
class MangaDexApi : HttpHandler {
    private val data: JsonObject = Gson().fromJson(
        MangaDexApi::class.java.getResource("/stubs/mangadex/manga.json")!!.readText(), JsonObject::class.java)
    private val manga: List<JsonObject> = data.getAsJsonArray("manga").map { it.asJsonObject }
    private val groups: List<JsonObject> = data.getAsJsonArray("groups").map { it.asJsonObject }

    override fun handle(exchange: HttpExchange) {
        val segments = exchange.requestURI.path.trim('/').split('/')
        val params = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .map { decode(it.substringBefore('=')) to decode(it.substringAfter('=')) }
        val query = params.toMap()
        val includes = params.filter { it.first == "includes[]" }.map { it.second }.toSet()
        when {
            segments == listOf("manga") -> {
                val text = query["title"].orEmpty().trim().lowercase()
                val found = manga.filter { m -> titles(m).any { text in it.lowercase() } }
                // Only `title`, `limit`, `offset` and `includes[]` are read here, so any limit is
                // served, while MangaDex answers 400 for a `/manga` limit above 100. Filters such
                // as content ratings are ignored.
                val limit = query["limit"]?.toIntOrNull() ?: 10
                val offset = query["offset"]?.toIntOrNull() ?: 0
                collection(exchange, found.drop(offset).take(limit).map { entity(it, includes) }, limit, offset, found.size)
            }
            segments.size == 2 && segments[0] == "manga" -> {
                val m = manga.firstOrNull { it.get("id").asString == segments[1] } ?: return notFound(exchange)
                val body = JsonObject().apply {
                    addProperty("result", "ok"); addProperty("response", "entity"); add("data", entity(m, includes))
                }
                StubServer.respond(exchange, 200, "application/json", body.toString())
            }
            segments.size == 3 && segments[0] == "manga" && segments[2] == "feed" -> {
                val m = manga.firstOrNull { it.get("id").asString == segments[1] } ?: return notFound(exchange)
                val languages = params.filter { it.first == "translatedLanguage[]" }.map { it.second }.toSet()
                val chapters = chapters(m)
                    .filter { languages.isEmpty() || it.getAsJsonObject("attributes").get("translatedLanguage").asString in languages }
                    .sortedBy { it.getAsJsonObject("attributes").get("chapter")?.asString?.toDoubleOrNull() ?: 0.0 }
                    .let { if (query["order[chapter]"] == "desc") it.reversed() else it }
                // The feed limit has no upper bound here, while MangaDex refuses a feed limit
                // above 500.
                val limit = query["limit"]?.toIntOrNull() ?: 100
                val offset = query["offset"]?.toIntOrNull() ?: 0
                val page = chapters.drop(offset).take(limit).map { chapter ->
                    JsonObject().apply {
                        add("id", chapter.get("id")); addProperty("type", "chapter"); add("attributes", chapter.get("attributes"))
                        add("relationships", relationships(chapter.getAsJsonArray("relationships"), includes))
                    }
                }
                collection(exchange, page, limit, offset, chapters.size)
            }
            segments.size == 3 && segments[0] == "at-home" && segments[1] == "server" -> {
                val chapter = manga.flatMap { chapters(it) }.firstOrNull { it.get("id").asString == segments[2] }
                    ?: return notFound(exchange)
                val body = JsonObject().apply {
                    addProperty("result", "ok")
                    add("baseUrl", data.get("pageServer"))
                    // `dataSaver` is always an empty array here, while MangaDex lists the
                    // chapter's data-saver file names in it.
                    add("chapter", JsonObject().apply { add("hash", chapter.get("hash")); add("data", chapter.get("data")); add("dataSaver", JsonArray()) })
                }
                StubServer.respond(exchange, 200, "application/json", body.toString())
            }
            else -> notFound(exchange)
        }
    }

    private fun titles(m: JsonObject): List<String> {
        val attributes = m.getAsJsonObject("attributes")
        return attributes.getAsJsonObject("title").entrySet().map { it.value.asString } +
            attributes.getAsJsonArray("altTitles").flatMap { alt -> alt.asJsonObject.entrySet().map { it.value.asString } }
    }

    private fun chapters(m: JsonObject): List<JsonObject> = m.getAsJsonArray("chapters").map { it.asJsonObject }

    private fun entity(m: JsonObject, includes: Set<String>) = JsonObject().apply {
        add("id", m.get("id")); addProperty("type", "manga"); add("attributes", m.get("attributes"))
        add("relationships", relationships(m.getAsJsonArray("relationships"), includes))
    }

    /** Relationships as id and type, with the attributes of the included types (groups from the data's list). */
    private fun relationships(list: JsonArray, includes: Set<String>) = JsonArray().apply {
        list.map { it.asJsonObject }.forEach { relation ->
            val type = relation.get("type").asString
            val full = if (type == "scanlation_group") groups.firstOrNull { it.get("id") == relation.get("id") } ?: relation else relation
            add(JsonObject().apply {
                add("id", relation.get("id")); addProperty("type", type)
                if (type in includes && full.has("attributes")) add("attributes", full.get("attributes"))
            })
        }
    }

    private fun collection(exchange: HttpExchange, items: List<JsonObject>, limit: Int, offset: Int, total: Int) {
        val body = JsonObject().apply {
            addProperty("result", "ok"); addProperty("response", "collection")
            add("data", JsonArray().apply { items.forEach { add(it) } })
            addProperty("limit", limit); addProperty("offset", offset); addProperty("total", total)
        }
        StubServer.respond(exchange, 200, "application/json", body.toString())
    }

    private fun notFound(exchange: HttpExchange) = StubServer.respond(exchange, 404, "application/json",
        """{"result":"error","errors":[{"status":404,"title":"Not found","detail":"${exchange.requestURI.path}"}]}""")

    private fun decode(value: String) = URLDecoder.decode(value, "UTF-8")

    companion object {
        const val HOST = "api.mangadex.org"
    }
}
