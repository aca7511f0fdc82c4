package stubs.arm

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder
import stubs.StubServer

/**
 * Stands in for ARM, the anime id relations API on arm.haglund.dev (app.wikidata.ArmIdsSource), from the titles of
 * stubs/arm/ids.json: `/api/v2/ids?source=<anilist|myanimelist|kitsu|anidb|thetvdb|themoviedb|imdb>&id=` answers
 * the ids of the title that has that id in that source, or `null` when none has.
 */
class ArmIds : HttpHandler {
    private val titles: List<JsonObject> = Gson().fromJson(
        ArmIds::class.java.getResource("/stubs/arm/ids.json")!!.readText(), JsonObject::class.java)
        .getAsJsonArray("titles").map { it.asJsonObject }

    override fun handle(exchange: HttpExchange) {
        if (exchange.requestURI.path != "/api/v2/ids") return StubServer.respond(exchange, 404, "application/json", """{"code":404}""")
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val source = query["source"]
        if (source !in SOURCES) {
            return StubServer.respond(exchange, 400, "application/json", """{"code":400,"error":"Bad Request","message":"\"source\" must be one of $SOURCES"}""")
        }
        val title = titles.firstOrNull { it.get(source)?.asString == query["id"] }
        StubServer.respond(exchange, 200, "application/json", title?.toString() ?: "null")
    }

    companion object {
        const val HOST = "arm.haglund.dev"
        private val SOURCES = listOf("anilist", "anidb", "imdb", "kitsu", "myanimelist", "thetvdb", "themoviedb")
    }
}
