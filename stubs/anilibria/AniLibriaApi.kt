package stubs.anilibria

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer
import java.time.Duration
import java.time.Instant

/**
 * Stands in for the AniLibria API v1 on anilibria.top (app.media2.ScheduleRepository), from the releases of
 * stubs/anilibria/releases.json: `/api/v1/anime/schedule/week` lists the ongoing releases by their day of the week
 * (Monday first), each with its last published episode and the number of the next one (none once the release has
 * all its episodes); `/api/v1/app/search/releases?query=` finds releases by name (ResolverClient's web links).
 */
class AniLibriaApi : HttpHandler {
    private val releases: List<JsonObject> = Gson().fromJson(
        AniLibriaApi::class.java.getResource("/stubs/anilibria/releases.json")!!.readText(), JsonObject::class.java)
        .getAsJsonArray("releases").map { it.asJsonObject }

    init {
        // The episodes' dates move on by whole weeks (their weekdays stay), so that the newest lies in the week
        // before the day the stand-in runs, as an ongoing release's would.
        val episodes = releases.flatMap { release -> release.getAsJsonArray("episodes").map { it.asJsonObject } }
        val newest = episodes.maxOf { Instant.parse(it.get("updated_at").asString) }
        val weeks = Duration.between(newest, Instant.now()).toDays() / 7
        episodes.forEach { it.addProperty("updated_at", Instant.parse(it.get("updated_at").asString).plus(Duration.ofDays(7 * weeks)).toString()) }
    }

    override fun handle(exchange: HttpExchange) {
        if (exchange.requestURI.path.trimEnd('/') == "/api/v1/app/search/releases") return search(exchange)
        if (exchange.requestURI.path.trimEnd('/') != "/api/v1/anime/schedule/week") {
            return StubServer.respond(exchange, 404, "application/json", """{"error":"Not Found"}""")
        }
        val week = JsonArray()
        releases.filter { it.get("is_ongoing").asBoolean }.sortedBy { it.get("publish_day").asInt }.forEach { release ->
            val episodes = release.getAsJsonArray("episodes").map { it.asJsonObject }
            val last = episodes.maxByOrNull { it.get("ordinal").asInt }
            val total = release.get("episodes_total")?.takeUnless { it.isJsonNull }?.asInt
            val next = (last?.get("ordinal")?.asInt ?: 0) + 1
            week.add(JsonObject().apply {
                add("release", JsonObject().apply {
                    add("id", release.get("id"))
                    add("name", release.get("name"))
                    add("shikimori_id", release.get("shikimori_id"))
                    add("mal_id", release.get("mal_id"))
                    add("is_ongoing", release.get("is_ongoing"))
                    add("episodes_total", release.get("episodes_total"))
                    add("publish_day", JsonObject().apply { add("value", release.get("publish_day")) })
                })
                add("published_release_episode", last)
                if (total == null || next <= total) addProperty("next_release_episode_number", next)
                else add("next_release_episode_number", null)
            })
        }
        StubServer.respond(exchange, 200, "application/json", com.google.gson.GsonBuilder().serializeNulls().create().toJson(week))
    }

    /** `query=`: the releases whose Russian or English name holds the text, ignoring case, with their alias. */
    private fun search(exchange: HttpExchange) {
        val text = exchange.requestURI.rawQuery.orEmpty().split('&').firstOrNull { it.startsWith("query=") }
            ?.let { java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8").trim() }.orEmpty()
        val found = JsonArray()
        releases.filter { release ->
            text.isNotEmpty() && release.getAsJsonObject("name").entrySet().any { it.value.asString.contains(text, ignoreCase = true) }
        }.forEach { found.add(JsonObject().apply { add("id", it.get("id")); add("name", it.get("name")); add("alias", it.get("alias")) }) }
        StubServer.respond(exchange, 200, "application/json", found.toString())
    }

    companion object {
        const val HOST = "anilibria.top"
    }
}
