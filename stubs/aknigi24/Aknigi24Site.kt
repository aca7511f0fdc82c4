/*
 * Resolves each request in two steps: the path and decoded query first choose a listing, which is
 * null for any path that is not a listing route, and only then is `/book/<id>` looked up. Books
 * marked removed are left out of every listing, yet `/book/<id>` still finds them and shows the
 * notice. A search with a blank `q`, or with any `page` parameter at all, lists nothing. An
 * unknown path or id gets 404.
 */
package stubs.aknigi24

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder
import stubs.StubServer

/**
 * Stands in for the aknigi24.com catalogue that app.source.aknigi24.Aknigi24Source reads, from the books of
 * stubs/aknigi24/books.json. Listing pages (`/?sort=new|rating`, `/genre/<slug>`, `/author/<slug>`, `/search?q=`)
 * show one card per matching book, newest or best rated first; `/book/<id>` shows the book page with its
 * `script#player-data` JSON, its labelled author, narrator and genre links, rating, year and description; a book
 * marked removed shows the rights-holder notice instead of a player.
 */
class Aknigi24Site : HttpHandler {
    private val books: List<JsonObject> = Gson().fromJson(
        Aknigi24Site::class.java.getResource("/stubs/aknigi24/books.json")!!.readText(), JsonObject::class.java)
        .getAsJsonArray("books").map { it.asJsonObject }

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=')) }
        val byRating = compareByDescending<JsonObject> { it.get("rating").asDouble }
        val listing: List<JsonObject>? = when {
            path == "/" && query["sort"] == "new" -> books.filterNot { it.removed }.sortedByDescending { it.get("added").asInt }
            path == "/" -> books.filterNot { it.removed }.sortedWith(byRating)
            path.startsWith("/genre/") -> books.filter { !it.removed && it.str("genreSlug") == path.removePrefix("/genre/") }.sortedWith(byRating)
            path.startsWith("/author/") -> books.filter { !it.removed && it.str("authorSlug") == path.removePrefix("/author/") }.sortedWith(byRating)
            path == "/search" -> query["q"].orEmpty().lowercase().let { q ->
                // Only the first page has hits.
                if (query["page"] != null) emptyList() else books.filter { !it.removed && q.isNotBlank() && q in it.str("title").lowercase() }
            }
            else -> null
        }
        when {
            listing != null -> StubServer.respond(exchange, 200, "text/html", page(listing.joinToString("") { card(it) }))
            path.startsWith("/book/") -> books.firstOrNull { it.str("id") == path.removePrefix("/book/") }
                ?.let { StubServer.respond(exchange, 200, "text/html", page(bookPage(it))) }
                ?: StubServer.respond(exchange, 404, "text/html", page("<h1>Не найдено</h1>"))
            else -> StubServer.respond(exchange, 404, "text/html", page(""))
        }
    }

    private fun card(b: JsonObject) =
        """<div class="book-item"><a href="/book/${b.str("id")}" title="${b.str("title")}"><img src="${b.get("cover").takeIf { !it.isJsonNull }?.asString ?: ""}" alt="${b.str("title")}"></a>""" +
            b.list("authors").joinToString("") { """<a href="/author/${b.str("authorSlug")}">$it</a>""" } +
            b.list("narrators").joinToString("") { """<a href="/reader/${it.replace(' ', '-')}">$it</a>""" } + "</div>"

    private fun bookPage(b: JsonObject): String {
        if (b.removed) return "<h1>${b.str("title")}</h1><p>Книга удалена по требованию правообладателя.</p>"
        val player = JsonObject().apply {
            addProperty("title", b.str("title"))
            add("coverUrl", b.get("cover"))
            addProperty("baseUrl", "https://cdn.aknigi24.com/audio/${b.str("id")}/")
            add("chapters", b.getAsJsonArray("chapters"))
        }
        fun labelled(label: String, names: List<String>, href: (String) -> String) =
            """<div><span>$label:</span> ${names.joinToString(", ") { """<a href="${href(it)}">$it</a>""" }}</div>"""
        return """<h1><span class="d-md-none">${b.str("title")}</span></h1>""" +
            """<meta property="og:image" content="${b.get("cover").takeIf { !it.isJsonNull }?.asString ?: ""}">""" +
            labelled("Автор", b.list("authors")) { "/author/${b.str("authorSlug")}" } +
            labelled("Исполнитель", b.list("narrators")) { "/reader/${it.replace(' ', '-')}" } +
            labelled("Жанр", b.list("genres")) { "/genre/${b.str("genreSlug")}" } +
            """<span>📅 ${b.get("year").asInt}</span><div id="rating-stars" data-initial-rating="${b.get("rating").asDouble}"></div>""" +
            """<h5 class="section-title">Описание</h5>""" + b.list("description").joinToString("") { "<p>$it</p>" } + "<hr>" +
            """<script id="player-data" type="application/json">$player</script>"""
    }

    private fun page(body: String) = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>$body</body></html>"

    private val JsonObject.removed: Boolean get() = get("removed")?.asBoolean == true

    private fun JsonObject.str(key: String): String = get(key).asString

    private fun JsonObject.list(key: String): List<String> = getAsJsonArray(key).map { it.asString }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    companion object {
        const val HOST = "aknigi24.com"
    }
}
