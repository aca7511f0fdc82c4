/*
 * Reads the brands once when constructed and routes each request by its X-Stub-Host header and
 * path; the player answer's m3u8 link always names cdn.video.stub with the asked video id,
 * whatever the brand.
 */
package stubs.smotrim

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer

/**
 * Stand-in for smotrim.ru (app.ops.SmotrimProvider), from stubs/smotrim/brands.json: the GraphQL search on
 * apis.smotrim.ru lists the brands whose title holds the variables' `text`; a brand's page on smotrim.ru links its
 * videos (`/video/<id>`); the player API on player-api.smotrim.ru gives a video's HLS stream (stubs/video/HlsStream),
 * or no stream for a video of a paid brand.
 */
class SmotrimSite : HttpHandler {
    private val brands: List<Map<String, Any?>> = Gson().fromJson<Map<String, Any?>>(
        SmotrimSite::class.java.getResource("/stubs/smotrim/brands.json")!!.readText(Charsets.UTF_8),
        object : TypeToken<Map<String, Any?>>() {}.type,
    )["brands"] as List<Map<String, Any?>>

    private fun Map<String, Any?>.id() = (this["id"] as Number).toLong()
    private fun Map<String, Any?>.videos() = (this["videos"] as List<*>).map { (it as Number).toLong() }

    override fun handle(exchange: HttpExchange) {
        val host = exchange.requestHeaders.getFirst("X-Stub-Host")
        val path = exchange.requestURI.path
        when {
            host == SEARCH_HOST && path == "/graphql" -> {
                val text = JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
                    .getAsJsonObject("variables").get("text").asString
                val positions = brands.filter { (it["title"] as String).contains(text, ignoreCase = true) }.map {
                    mapOf(
                        "type" to "brand",
                        "data" to mapOf(
                            "id" to it.id(), "title" to it["title"], "numberOfEpisodesFree" to (it["free"] as Number).toInt(),
                            "tariff" to mapOf("enum" to it["tariff"]), "type" to mapOf("enum" to it["type"]),
                        ),
                    )
                }
                val floors = listOf(mapOf("title" to "Найдено", "blocks" to listOf(mapOf("positions" to positions))))
                StubServer.respond(exchange, 200, "application/json", Gson().toJson(mapOf("data" to mapOf("searchFloors" to floors))))
            }
            host == HOST && path.startsWith("/brand/") -> {
                val brand = brands.firstOrNull { it.id().toString() == path.removePrefix("/brand/") }
                    ?: return StubServer.respond(exchange, 404, "text/html", "<html></html>")
                val links = brand.videos().joinToString("") { "<a href=\"/video/$it\">Серия</a>" }
                StubServer.respond(exchange, 200, "text/html", "<html><body><h1>${brand["title"]}</h1>$links</body></html>")
            }
            host == PLAYER_HOST && path.startsWith("/api/v1/video/") -> {
                val id = path.removePrefix("/api/v1/video/").toLongOrNull()
                val brand = brands.firstOrNull { id in it.videos() }
                    ?: return StubServer.respond(exchange, 404, "application/json", "{}")
                val tariff = if (brand["tariff"] == "PublicContent") "public_content" else "subscription"
                val data = mapOf("episode" to mapOf("tariff" to tariff), "streams" to mapOf("m3u8" to "https://cdn.video.stub/master.m3u8?video=$id"))
                StubServer.respond(exchange, 200, "application/json", Gson().toJson(mapOf("data" to data)))
            }
            else -> StubServer.respond(exchange, 404, "text/plain", "No route $host$path")
        }
    }

    companion object {
        const val HOST = "smotrim.ru"
        const val SEARCH_HOST = "apis.smotrim.ru"
        const val PLAYER_HOST = "player-api.smotrim.ru"
    }
}
