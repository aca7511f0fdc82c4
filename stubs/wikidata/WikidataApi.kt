/*
 * Serves wbsearchentities and wbgetentities from a bundled item list, choosing the handler by the
 * action parameter and building each answer as JSON.
 */
package stubs.wikidata

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder
import stubs.StubServer

/**
 * Stands in for the Wikidata API on www.wikidata.org (`/w/api.php`, as app.wikidata.WikidataClient calls it), from
 * the items of stubs/wikidata/entities.json:
 * `action=wbsearchentities&search=&language=&uselang=&limit=` finds the items whose label or an alias in `language`
 * (or English) starts with the search text, word by word and ignoring case, each with its label and description in
 * `uselang`; `action=wbgetentities&ids=Q1|Q2&props=labels|sitelinks&languages=&sitefilter=` answers those items with
 * the asked parts, an unknown id as `missing`. The SPARQL endpoint (query.wikidata.org) is WikidataSparql.
 */
class WikidataApi : HttpHandler {
    private val items: List<JsonObject> = Gson().fromJson(
        WikidataApi::class.java.getResource("/stubs/wikidata/entities.json")!!.readText(), JsonObject::class.java)
        .getAsJsonArray("entities").map { it.asJsonObject }

    override fun handle(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=')) }
        if (exchange.requestURI.path != "/w/api.php") return StubServer.respond(exchange, 404, "text/plain", "Not Found")
        when (query["action"]) {
            "wbsearchentities" -> search(exchange, query)
            "wbgetentities" -> entities(exchange, query)
            else -> StubServer.respond(exchange, 200, "application/json",
                """{"error":{"code":"badvalue","info":"Unrecognized value for parameter \"action\""}}""")
        }
    }

    private fun search(exchange: HttpExchange, query: Map<String, String>) {
        val text = query["search"].orEmpty().trim().lowercase()
        val language = query["language"] ?: "en"
        val uselang = query["uselang"] ?: language
        val limit = query["limit"]?.toIntOrNull() ?: 7
        val found = items.filter { item ->
            val names = listOf(language, "en").flatMap { lang ->
                listOfNotNull(item.getAsJsonObject("labels").get(lang)?.asString) +
                    item.getAsJsonObject("aliases").getAsJsonArray(lang)?.map { it.asString }.orEmpty()
            }
            text.isNotEmpty() && names.any { it.lowercase().startsWith(text) }
        }.take(limit)
        val search = JsonArray()
        found.forEach { item ->
            search.add(JsonObject().apply {
                add("id", item.get("id"))
                addProperty("concepturi", "http://www.wikidata.org/entity/${item.get("id").asString}")
                (text(item, "labels", uselang) ?: text(item, "labels", language))?.let { addProperty("label", it) }
                text(item, "descriptions", uselang)?.let { addProperty("description", it) }
            })
        }
        // Each hit carries only id, concepturi, label and description; the real API also returns
        // fields such as title, pageid, url and match.
        val body = JsonObject().apply {
            add("searchinfo", JsonObject().apply { addProperty("search", query["search"].orEmpty()) })
            add("search", search)
            addProperty("success", 1)
        }
        StubServer.respond(exchange, 200, "application/json", body.toString())
    }

    private fun entities(exchange: HttpExchange, query: Map<String, String>) {
        val props = query["props"]?.split('|')?.toSet() ?: setOf("labels", "descriptions", "aliases", "sitelinks")
        val languages = query["languages"]?.split('|')?.toSet()
        val sites = query["sitefilter"]?.split('|')?.toSet()
        val entities = JsonObject()
        query["ids"].orEmpty().split('|').filter { it.isNotBlank() }.forEach { id ->
            val item = items.firstOrNull { it.get("id").asString == id }
            entities.add(id, JsonObject().apply {
                addProperty("id", id)
                if (item == null) { addProperty("missing", ""); return@apply }
                addProperty("type", "item")
                // Only labels, descriptions and sitelinks are ever written, so aliases or claims
                // asked for in props are left out, unlike the real API.
                for (part in listOf("labels", "descriptions")) if (part in props) add(part, JsonObject().apply {
                    item.getAsJsonObject(part).entrySet().filter { languages == null || it.key in languages }.forEach { (lang, value) ->
                        add(lang, JsonObject().apply { addProperty("language", lang); add("value", value) })
                    }
                })
                if ("sitelinks" in props) add("sitelinks", JsonObject().apply {
                    item.getAsJsonObject("sitelinks").entrySet().filter { sites == null || it.key in sites }.forEach { (site, title) ->
                        add(site, JsonObject().apply { addProperty("site", site); add("title", title) })
                    }
                })
            })
        }
        StubServer.respond(exchange, 200, "application/json", JsonObject().apply { add("entities", entities); addProperty("success", 1) }.toString())
    }

    private fun text(item: JsonObject, part: String, lang: String): String? = item.getAsJsonObject(part).get(lang)?.asString

    private fun decode(value: String) = URLDecoder.decode(value, "UTF-8")

    companion object {
        const val HOST = "www.wikidata.org"
    }
}
