package stubs.torrents

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder
import stubs.StubServer

/**
 * Stands in for the three torrent trackers the audiobook providers read (app.audiobooks.providers): the apibay.org
 * JSON API (PirateBayProvider), rutor.info pages (RutorProvider) and audiobookbay.lu pages (AudioBookBayProvider).
 * All three answer from the releases of stubs/torrents/releases.json: a search keeps the releases whose name holds
 * every word of the request's query (case-insensitive), a topic or release page shows the one release its id or slug
 * names, in the markup or JSON shape of that site.
 */
class TorrentTrackers(private val host: String) : HttpHandler {
    private val data: JsonObject = Gson().fromJson(
        TorrentTrackers::class.java.getResource("/stubs/torrents/releases.json")!!.readText(), JsonObject::class.java)
    private val releases: List<JsonObject> = data.getAsJsonArray("releases").map { it.asJsonObject }
    private val trackers: List<String> = data.getAsJsonArray("trackers").map { it.asString }

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=')) }
        when (host) {
            APIBAY -> when (path) {
                "/q.php" -> json(exchange, search(query["q"]).ifEmpty { listOf(NO_RESULTS) }.joinToString(",", "[", "]") { apibay(it) })
                "/t.php" -> releases.firstOrNull { it.str("id") == query["id"] }?.let { json(exchange, apibay(it)) }
                    ?: StubServer.respond(exchange, 404, "application/json", "{}")
                else -> StubServer.respond(exchange, 404, "text/plain", "no such API")
            }
            RUTOR -> when {
                // /search/<page>/11/100/0/<query>; one page of results
                path.startsWith("/search/") -> html(exchange, rutorSearch(
                    if (path.split('/')[2] == "0") search(decode(path.substringAfterLast('/'))) else emptyList()))
                path.startsWith("/torrent/") -> releases.firstOrNull { it.str("id") == path.split('/')[2] }
                    ?.let { html(exchange, rutorTopic(it)) } ?: StubServer.respond(exchange, 404, "text/html", "")
                else -> StubServer.respond(exchange, 404, "text/html", "")
            }
            else -> when {
                path.startsWith("/abss/") -> releases.firstOrNull { it.str("slug") == path.split('/')[2] }
                    ?.let { html(exchange, abbRelease(it)) } ?: StubServer.respond(exchange, 404, "text/html", "")
                // "/?s=<q>" is the first page, "/page/<n>/?s=<q>" the later ones
                else -> html(exchange, abbSearch(if (path.startsWith("/page/")) emptyList() else search(query["s"])))
            }
        }
    }

    private fun search(q: String?): List<JsonObject> {
        val words = q.orEmpty().lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) return emptyList()
        return releases.filter { r -> words.all { it in r.str("name").lowercase() } }
    }

    private fun apibay(r: JsonObject) =
        """{"id":"${r.str("id")}","name":${Gson().toJson(r.str("name"))},"info_hash":"${r.str("info_hash").uppercase()}",""" +
            """"size":"${r.get("size")}","seeders":"12","leechers":"3","descr":${Gson().toJson(r.str("descr"))}}"""

    private fun rutorSearch(found: List<JsonObject>) = page(
        """<div id="index"><table>""" + found.joinToString("") { r ->
            """<tr class="gai"><td>01&nbsp;Янв&nbsp;24</td><td><a class="downgif" href="/download/${r.str("id")}"></a>""" +
                """<a href="${magnet(r)}"></a><a href="/torrent/${r.str("id")}/${r.str("slug")}">${r.str("name")}</a></td>""" +
                """<td>${r.get("size")}</td></tr>"""
        } + "</table></div>")

    private fun rutorTopic(r: JsonObject) = page(
        """<h1>${r.str("name")}</h1><table id="details"><tr><td><a href="${magnet(r)}">magnet</a><br>""" +
            """Читает: ${r.str("narrator")}<br>Аудио кодек: MP3<br>Битрейт аудио: ${r.get("kbps")} kbps<br>""" +
            """${r.str("descr")}</td></tr></table>""")

    private fun abbSearch(found: List<JsonObject>) = page(found.joinToString("") { r ->
        """<div class="post"><div class="postTitle"><h2><a href="/abss/${r.str("slug")}/">${r.str("name")}</a></h2></div>""" +
            """<div class="postContent">Author: ${author(r)} Read by: ${r.str("narrator")} Bitrate: ${r.get("kbps")} Kbps</div></div>"""
    })

    private fun abbRelease(r: JsonObject) = page(
        """<div class="post"><div class="postTitle"><h1>${r.str("name")}</h1></div>""" +
            """<div class="postContent">Author: ${author(r)} Read by: ${r.str("narrator")} Bitrate: ${r.get("kbps")} Kbps</div>""" +
            """<div class="desc">${r.str("descr")}</div></div><table class="torrent_info">""" +
            """<tr><td>Info Hash:</td><td>${r.str("info_hash")}</td></tr>""" +
            trackers.joinToString("") { "<tr><td>Tracker:</td><td>$it</td></tr>" } + "</table>")

    private fun author(r: JsonObject) = r.str("name").substringBefore(" - ")

    private fun magnet(r: JsonObject) = "magnet:?xt=urn:btih:${r.str("info_hash")}"

    private fun page(body: String) = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>$body</body></html>"

    private fun html(exchange: HttpExchange, body: String) = StubServer.respond(exchange, 200, "text/html", body)

    private fun json(exchange: HttpExchange, body: String) = StubServer.respond(exchange, 200, "application/json", body)

    private fun JsonObject.str(key: String): String = get(key).asString

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    companion object {
        const val APIBAY = "apibay.org"
        const val RUTOR = "rutor.info"
        const val AUDIOBOOKBAY = "audiobookbay.lu"

        private val NO_RESULTS = JsonObject().apply {
            addProperty("id", "0"); addProperty("name", "No results returned")
            addProperty("info_hash", "0000000000000000000000000000000000000000"); addProperty("size", 0)
            addProperty("descr", "")
        }
    }
}
