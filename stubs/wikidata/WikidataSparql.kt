package stubs.wikidata

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder
import stubs.StubServer

/**
 * Stands in for the Wikidata Query Service on query.wikidata.org (`/sparql?format=json&query=`, as
 * app.wikidata.WikidataClient.findByExternalIds asks it), over the items of stubs/wikidata/items.json. It reads the
 * query's match pattern, `?i wdt:P<n> "value".` (an item with that external id) or `?i rdfs:label "text"@lang.`
 * (an item with that label), and answers the matching items that carry one of the external ids the query selects,
 * one row each (item, RU/EN label, ids), as SPARQL JSON results; a query of another shape is 400.
 */
class WikidataSparql : HttpHandler {
    private val items: List<JsonObject> = Gson().fromJson(
        WikidataSparql::class.java.getResource("/stubs/wikidata/items.json")!!.readText(), JsonObject::class.java)
        .getAsJsonArray("items").map { it.asJsonObject }

    override fun handle(exchange: HttpExchange) {
        val sparql = exchange.requestURI.rawQuery.orEmpty().split('&').firstOrNull { it.startsWith("query=") }
            ?.let { URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        if (exchange.requestURI.path != "/sparql" || sparql == null) return StubServer.respond(exchange, 400, "text/plain", "Bad query")
        val byId = Regex("""\?i wdt:(P\d+) "([^"]*)"\.""").find(sparql)
        val byLabel = Regex("""\?i rdfs:label "((?:[^"\\]|\\.)*)"@(\w+)\.""").find(sparql)
        val matches = when {
            byId != null -> items.filter { it.getAsJsonObject("claims").get(byId.groupValues[1])?.asString == byId.groupValues[2] }
            byLabel != null -> {
                val text = byLabel.groupValues[1].replace("\\\"", "\"").replace("\\\\", "\\")
                items.filter { it.getAsJsonObject("labels").get(byLabel.groupValues[2])?.asString == text }
            }
            else -> return StubServer.respond(exchange, 400, "text/plain", "Unsupported query")
        }
        val rows = JsonArray()
        matches.filter { item -> VARS.keys.any { it in item.getAsJsonObject("claims").keySet() } }.take(12).forEach { item ->
            rows.add(JsonObject().apply {
                add("i", literal("http://www.wikidata.org/entity/" + item.get("id").asString, "uri"))
                item.getAsJsonObject("labels").get("ru")?.let { add("ruL", literal(it.asString)) }
                item.getAsJsonObject("labels").get("en")?.let { add("enL", literal(it.asString)) }
                VARS.forEach { (property, name) -> item.getAsJsonObject("claims").get(property)?.let { add(name, literal(it.asString)) } }
            })
        }
        val head = JsonArray().apply { (listOf("i", "ruL", "enL") + VARS.values).forEach { add(it) } }
        val body = JsonObject().apply {
            add("head", JsonObject().apply { add("vars", head) })
            add("results", JsonObject().apply { add("bindings", rows) })
        }
        StubServer.respond(exchange, 200, "application/sparql-results+json", body.toString())
    }

    private fun literal(value: String, type: String = "literal") =
        JsonObject().apply { addProperty("type", type); addProperty("value", value) }

    companion object {
        const val HOST = "query.wikidata.org"
        private val VARS = linkedMapOf("P2603" to "kpV", "P345" to "imdbV", "P4947" to "tmdbMV", "P4983" to "tmdbTV",
            "P4835" to "tvdbV", "P4086" to "malV", "P8729" to "alV", "P11495" to "kitsuV")
    }
}
