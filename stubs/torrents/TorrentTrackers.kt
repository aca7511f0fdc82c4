/*
 * Answers each tracker site's search and page requests from one bundled release list, picking the
 * routes by the host it was built for and rendering each match in that site's HTML, RSS or JSON
 * shape.
 */
package stubs.torrents

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder
import stubs.StubServer

/**
 * Stands in for the torrent trackers the app reads, all answering from the releases of stubs/torrents/releases.json:
 * the apibay.org JSON API (app.audiobooks.providers.PirateBayProvider, app.scrapers.SessionClient; `cat` keeps the
 * releases of that category or, for a group such as 200, of its categories), rutor.info pages
 * (RutorProvider, app.scrapers.MediaApiClient), audiobookbay.lu pages (AudioBookBayProvider; audiobooks only), the
 * nyaa.si RSS search (app.scrapers.EmbyClient; the releases marked anime) and rutracker.org's forum
 * (app.scrapers.TokenClient: `tracker.php?nm=` lists results only to a request carrying a `bb_session` cookie,
 * `viewtopic.php?t=` shows a topic with its magnet link). A search keeps the releases whose name holds every word of
 * the request's query (case-insensitive); a topic or release page shows the one release its id or slug names, in the
 * markup or JSON shape of that site.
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
                "/q.php" -> json(exchange, search(query["q"]).filter { inCategory(it, query["cat"]) }
                    .ifEmpty { listOf(NO_RESULTS) }.joinToString(",", "[", "]") { apibay(it) })
                "/t.php" -> releases.firstOrNull { it.str("id") == query["id"] }?.let { json(exchange, apibay(it)) }
                    ?: StubServer.respond(exchange, 404, "application/json", "{}")
                else -> StubServer.respond(exchange, 404, "text/plain", "no such API")
            }
            // Only page 0 of a rutor search returns results, and the category, order and sort
            // segments are ignored, whereas real rutor pages through results and honours them.
            RUTOR -> when {
                // /search/<page>/<category>/<order>/<sort>/<query>; one page of results
                path.startsWith("/search/") -> html(exchange, rutorSearch(
                    if (path.split('/')[2] == "0") search(decode(path.substringAfterLast('/'))) else emptyList()))
                path.startsWith("/torrent/") -> releases.firstOrNull { it.str("id") == path.split('/')[2] }
                    ?.let { html(exchange, rutorTopic(it)) } ?: StubServer.respond(exchange, 404, "text/html", "")
                else -> StubServer.respond(exchange, 404, "text/html", "")
            }
            // The RSS search ignores nyaa's category and filter parameters and keeps only releases
            // marked anime.
            NYAA -> if (query["page"] == "rss") {
                StubServer.respond(exchange, 200, "application/rss+xml", nyaaRss(search(query["q"]).filter { it.has("anime") && it.get("anime").asBoolean }))
            } else StubServer.respond(exchange, 404, "text/html", "")
            RUTRACKER -> when (path) {
                "/forum/tracker.php" -> {
                    val signedIn = exchange.requestHeaders["Cookie"].orEmpty()
                        .any { header -> header.split(';').any { it.trim().startsWith("bb_session=") && it.trim().length > "bb_session=".length } }
                    html(exchange, rutrackerResults(if (signedIn) search(query["nm"]) else null))
                }
                "/forum/viewtopic.php" -> releases.firstOrNull { it.str("id") == query["t"] }
                    ?.let { html(exchange, rutrackerTopic(it)) } ?: StubServer.respond(exchange, 404, "text/html", "")
                else -> StubServer.respond(exchange, 404, "text/html", "")
            }
            else -> when {
                // Later search pages (/page/<n>/) always come back empty here, whereas the real
                // site continues the result list.
                path.startsWith("/abss/") -> releases.firstOrNull { it.str("slug") == path.split('/')[2] && isAudiobook(it) }
                    ?.let { html(exchange, abbRelease(it)) } ?: StubServer.respond(exchange, 404, "text/html", "")
                // "/?s=<q>" is the first page, "/page/<n>/?s=<q>" the later ones
                else -> html(exchange, abbSearch(if (path.startsWith("/page/")) emptyList() else search(query["s"]).filter { isAudiobook(it) }))
            }
        }
    }

    private fun category(r: JsonObject): Int = r.get("category")?.asInt ?: AUDIOBOOKS

    private fun isAudiobook(r: JsonObject) = category(r) == AUDIOBOOKS

    /** No `cat` or 0: every category; a group (a multiple of 100) keeps its categories. */
    private fun inCategory(r: JsonObject, cat: String?): Boolean {
        val wanted = cat?.toIntOrNull() ?: 0
        return wanted == 0 || category(r) == wanted || (wanted % 100 == 0 && category(r) / 100 * 100 == wanted)
    }

    private fun seeders(r: JsonObject): Int = r.get("seeders")?.asInt ?: 0

    private fun leechers(r: JsonObject): Int = r.get("leechers")?.asInt ?: 0

    /** A size as the sites print it, e.g. "225.00 MB". */
    private fun shownSize(r: JsonObject): String {
        var value = r.get("size").asDouble
        var unit = 0
        while (value >= 1024 && unit < 4) { value /= 1024; unit++ }
        return "%.2f %s".format(java.util.Locale.ROOT, value, listOf("B", "KB", "MB", "GB", "TB")[unit])
    }

    private fun search(q: String?): List<JsonObject> {
        val words = q.orEmpty().lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) return emptyList()
        return releases.filter { r -> words.all { it in r.str("name").lowercase() } }
    }

    /**
     * Each entry carries only id, name, info_hash, size, seeders, leechers and descr; real apibay
     * entries also hold fields such as category, added, num_files and username.
     */
    private fun apibay(r: JsonObject) =
        """{"id":"${r.str("id")}","name":${Gson().toJson(r.str("name"))},"info_hash":"${r.str("info_hash").uppercase()}",""" +
            """"size":"${r.get("size")}","seeders":"${seeders(r)}","leechers":"${leechers(r)}","descr":${Gson().toJson(r.str("descr"))}}"""

    /**
     * Every row shows the same fixed date rather than one taken from the release, unlike real
     * rutor.
     */
    private fun rutorSearch(found: List<JsonObject>) = page(
        """<div id="index"><table>""" + found.joinToString("") { r ->
            """<tr class="gai"><td>01&nbsp;Янв&nbsp;24</td><td><a class="downgif" href="/download/${r.str("id")}"></a>""" +
                """<a href="${magnet(r)}"></a><a href="/torrent/${r.str("id")}/${r.str("slug")}">${r.str("name")}</a></td>""" +
                """<td>${shownSize(r)}</td><td><span class="green">${seeders(r)}</span>&nbsp;<span class="red">${leechers(r)}</span></td></tr>"""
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

    private fun nyaaRss(found: List<JsonObject>) =
        """<?xml version="1.0" encoding="UTF-8"?><rss xmlns:nyaa="https://nyaa.si/xmlns/nyaa" version="2.0"><channel>""" +
            "<title>Nyaa - Torrent File RSS</title>" + found.joinToString("") { r ->
                "<item><title>${xml(r.str("name"))}</title><link>https://$NYAA/download/${r.str("id")}.torrent</link>" +
                    "<guid isPermaLink=\"true\">https://$NYAA/view/${r.str("id")}</guid>" +
                    "<nyaa:seeders>${seeders(r)}</nyaa:seeders><nyaa:leechers>${leechers(r)}</nyaa:leechers>" +
                    "<nyaa:infoHash>${r.str("info_hash")}</nyaa:infoHash><nyaa:size>${shownSize(r).replace("B", "iB")}</nyaa:size></item>"
            } + "</channel></rss>"

    /** The search page; null (no session) shows the sign-in form instead of results. */
    private fun rutrackerResults(found: List<JsonObject>?) = page(
        if (found == null) """<form id="login-form-full" action="login.php" method="post"><input name="login_username"></form>"""
        else """<table id="tor-tbl"><tbody>""" + found.joinToString("") { r ->
            """<tr class="tCenter hl-tr"><td class="t-title-col"><a class="tLink" data-topic_id="${r.str("id")}" """ +
                """href="viewtopic.php?t=${r.str("id")}">${r.str("name")}</a></td>""" +
                """<td class="tor-size" data-ts_text="${r.get("size")}"><a class="tr-dl" href="dl.php?t=${r.str("id")}">${shownSize(r)}</a></td>""" +
                """<td><b class="seedmed">${seeders(r)}</b></td><td class="leechmed">${leechers(r)}</td></tr>"""
        } + "</tbody></table>")

    private fun rutrackerTopic(r: JsonObject) = page(
        """<h1 class="maintitle"><a id="topic-title">${r.str("name")}</a></h1><div class="post_body">${r.str("descr")}</div>""" +
            """<a class="magnet-link" href="${magnet(r)}">magnet</a>""")

    private fun xml(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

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
        const val NYAA = "nyaa.si"
        const val RUTRACKER = "rutracker.org"

        /** The Pirate Bay's category of audiobooks, that of every release the data gives no other. */
        private const val AUDIOBOOKS = 102

        private val NO_RESULTS = JsonObject().apply {
            addProperty("id", "0"); addProperty("name", "No results returned")
            addProperty("info_hash", "0000000000000000000000000000000000000000"); addProperty("size", 0)
            addProperty("descr", "")
        }
    }
}
