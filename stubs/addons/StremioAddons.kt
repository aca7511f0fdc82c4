package stubs.addons

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer

/**
 * Stands in for a Stremio addon the user installs by its manifest link (app.sourceimport.SourceImporter,
 * the Stremio sources). Answers from stubs/addons/addons.json: `/manifest.json` is the addon's manifest, and
 * `/stream/{type}/{id}.json` the streams of the data whose type and id (IMDb id, with `:season:episode` for
 * series) are the asked ones, as `{"streams": [...]}`; anything else is 404.
 */
class StremioAddons : HttpHandler {
    private val data: JsonObject = Gson().fromJson(
        StremioAddons::class.java.getResource("/stubs/addons/addons.json")!!.readText(), JsonObject::class.java)

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (path == "/manifest.json") {
            return StubServer.respond(exchange, 200, "application/json", Gson().toJson(data.getAsJsonObject("manifest")))
        }
        val match = Regex("/stream/([a-z]+)/([^/]+)\\.json").matchEntire(path)
            ?: return StubServer.respond(exchange, 404, "text/plain", "No route $path")
        val (type, id) = match.destructured
        val streams = JsonArray()
        data.getAsJsonArray("streams").map { it.asJsonObject }
            .filter { it.get("type").asString == type && it.get("id").asString == id }
            .forEach { stream -> streams.add(stream.deepCopy().apply { remove("id"); remove("type") }) }
        StubServer.respond(exchange, 200, "application/json", Gson().toJson(JsonObject().apply { add("streams", streams) }))
    }

    companion object {
        const val HOST = "streams.addon.stub"
    }
}
