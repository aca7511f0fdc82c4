package stubs.kinobox

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer

/**
 * Stand-in for the players index (extractors.KinoboxPlayersClient) on kinobox.tv, from stubs/kinobox/players.json:
 * `/api/players?kinopoisk=|imdb=|tmdb=|title=` lists the players of the title matching the first id (or the title)
 * given, as `{"data":[{type, iframeUrl, translations}]}`; `/embed/<type>/<kinopoisk>` is that player's page, a
 * Playerjs config whose `file` value is the data's.
 */
class KinoboxPlayers : HttpHandler {
    private val titles: List<Map<String, Any?>> = Gson().fromJson<Map<String, Any?>>(
        KinoboxPlayers::class.java.getResource("/stubs/kinobox/players.json")!!.readText(Charsets.UTF_8),
        object : TypeToken<Map<String, Any?>>() {}.type,
    )["titles"] as List<Map<String, Any?>>

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        when {
            path == "/api/players" -> {
                val title = titles.firstOrNull { t ->
                    query["kinopoisk"]?.let { (t["kinopoisk"] as Number).toLong().toString() == it }
                        ?: query["imdb"]?.let { t["imdb"] == it }
                        ?: query["tmdb"]?.let { (t["tmdb"] as Number).toLong().toString() == it }
                        ?: query["title"]?.let { (t["title"] as String).equals(it, ignoreCase = true) }
                        ?: false
                }
                val players = (title?.get("players") as? List<Map<String, Any?>>).orEmpty()
                    .map { it.filterKeys { key -> key != "file" } }
                StubServer.respond(exchange, 200, "application/json", Gson().toJson(mapOf("data" to players)))
            }
            path.startsWith("/embed/") -> {
                val url = "https://$HOST$path"
                val player = titles.flatMap { (it["players"] as List<Map<String, Any?>>) }.firstOrNull { it["iframeUrl"] == url }
                if (player == null) {
                    StubServer.respond(exchange, 404, "text/plain", "No player $path")
                } else {
                    StubServer.respond(
                        exchange, 200, "text/html",
                        "<html><body><div id=\"player\"></div><script>var player = new Playerjs({id:\"player\", file:\"${player["file"]}\"});</script></body></html>",
                    )
                }
            }
            else -> StubServer.respond(exchange, 404, "text/plain", "No route $path")
        }
    }

    companion object {
        const val HOST = "kinobox.tv"
    }
}
