package stubs.jikan

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder
import stubs.StubServer

/**
 * Stands in for Jikan (MyAnimeList's REST API v4, `api.jikan.moe`, app.anilist.JikanClient): `/v4/anime` and
 * `/v4/manga` with `q` and `limit` search the titles of the AniList stand-in's data (stubs/anilist/data.json) of that
 * type whose romaji, English or native title holds the query (case ignored), and answer them under `data` by their
 * MyAnimeList id; `/v4/anime/<id>/recommendations` lists the stand-in's recommendations for that title; any other
 * path answers 404.
 */
class JikanApi : HttpHandler {
    private val media: List<JsonObject> = Gson().fromJson(
        JikanApi::class.java.getResource("/stubs/anilist/data.json")!!.readText(), JsonObject::class.java)
        .getAsJsonArray("media").map { it.asJsonObject }

    override fun handle(exchange: HttpExchange) {
        val kind = exchange.requestURI.path.removePrefix("/v4/")
        val recommended = Regex("anime/(\\d+)/recommendations").matchEntire(kind)?.groupValues?.get(1)?.toInt()
        if (exchange.requestMethod == "GET" && recommended != null) return recommendations(exchange, recommended)
        if (exchange.requestMethod != "GET" || kind !in setOf("anime", "manga")) {
            return StubServer.respond(exchange, 404, "application/json", """{"status":404,"message":"Not Found"}""")
        }
        val params = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val query = params["q"].orEmpty().trim().lowercase()
        val limit = params["limit"]?.toIntOrNull() ?: 25
        val data = JsonArray()
        media.filter { it.get("type").asString.equals(kind, ignoreCase = true) && !it.get("idMal").isJsonNull }
            .filter { m -> m.getAsJsonObject("title").entrySet().any { (_, v) -> !v.isJsonNull && query in v.asString.lowercase() } }
            .take(limit)
            .forEach { data.add(entry(it)) }
        StubServer.respond(exchange, 200, "application/json", JsonObject().apply { add("data", data) }.toString())
    }

    /** `/v4/anime/<id>/recommendations`: the AniList stand-in's recommendations of the anime with that MAL id, each an `entry` with its `votes`. */
    private fun recommendations(exchange: HttpExchange, malId: Int) {
        val seed = media.firstOrNull { !it.get("idMal").isJsonNull && it.get("idMal").asInt == malId }
            ?: return StubServer.respond(exchange, 404, "application/json", """{"status":404,"message":"Not Found"}""")
        val data = JsonArray()
        seed.getAsJsonArray("recommendations")?.map { it.asJsonObject }?.forEach { r ->
            val m = media.firstOrNull { it.get("id").asInt == r.get("mediaRecommendation").asInt } ?: return@forEach
            if (!m.get("idMal").isJsonNull) data.add(JsonObject().apply { add("entry", entry(m)); add("votes", r.get("rating")) })
        }
        StubServer.respond(exchange, 200, "application/json", JsonObject().apply { add("data", data) }.toString())
    }

    private fun entry(m: JsonObject) = JsonObject().apply {
        val title = m.getAsJsonObject("title")
        addProperty("mal_id", m.get("idMal").asInt)
        add("title", title.get("romaji"))
        add("title_english", title.get("english"))
        add("title_japanese", title.get("native"))
        add("images", JsonObject().apply {
            add("jpg", JsonObject().apply { add("large_image_url", m.getAsJsonObject("coverImage")?.get("large")) })
        })
        add("episodes", m.get("episodes"))
        add("chapters", m.get("chapters"))
        add("synopsis", m.get("description"))
        add("type", m.get("format"))
        add("status", m.get("status"))
        add("year", m.get("seasonYear"))
        m.get("averageScore")?.takeUnless { it.isJsonNull }?.let { addProperty("score", it.asInt / 10.0) }
        add("genres", JsonArray().apply { m.getAsJsonArray("genres")?.forEach { g -> add(JsonObject().apply { add("name", g) }) } })
    }

    companion object {
        const val HOST = "api.jikan.moe"
    }
}
