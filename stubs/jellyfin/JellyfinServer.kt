/*
 * Answers a few Jellyfin and Emby routes from library.json after checking the access token.
 */
package stubs.jellyfin

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder
import stubs.StubServer

/**
 * Stands in for the user's Jellyfin server, and for an Emby server under `/emby` (app.episodes2.RemoteSource,
 * the media server check in ProviderRouter). Answers from stubs/jellyfin/library.json; a request without the data's
 * access token (`X-Emby-Token` or `api_key`) gets 401. `/Users/{id}` is the user; `/Users/{id}/Items` keeps the
 * items whose name holds `searchTerm` (case-insensitive) and whose type is among `IncludeItemTypes`;
 * `/Shows/{id}/Episodes` the series' episodes of `Season`; `/Items/{id}/PlaybackInfo` one direct-stream media
 * source of the item's container; `/Videos/{id}/stream…` a few bytes of the item.
 */
class JellyfinServer : HttpHandler {
    private val data: JsonObject = Gson().fromJson(
        JellyfinServer::class.java.getResource("/stubs/jellyfin/library.json")!!.readText(), JsonObject::class.java)
    private val items: List<JsonObject> = data.getAsJsonArray("items").map { it.asJsonObject }

    override fun handle(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=')) }
        // Only X-Emby-Token and api_key are read; Jellyfin also accepts the token in an
        // Authorization header of the MediaBrowser scheme.
        val token = exchange.requestHeaders.getFirst("X-Emby-Token") ?: query["api_key"]
        if (token != data.get("accessToken").asString) return StubServer.respond(exchange, 401, "text/plain", "Unauthorized")
        val path = exchange.requestURI.path.removePrefix("/emby").split('/').filter { it.isNotEmpty() }
        val userId = data.get("userId").asString
        when {
            path.size == 2 && path[0] == "Users" && path[1] == userId ->
                json(exchange, JsonObject().apply { addProperty("Id", userId); addProperty("Name", "viewer") })
            path.size == 3 && path[0] == "Users" && path[1] == userId && path[2] == "Items" -> {
                val term = query["searchTerm"].orEmpty().lowercase()
                val types = query["IncludeItemTypes"]?.split(',')?.toSet()
                // StartIndex and Limit are ignored, so every match comes in one page, unlike
                // Jellyfin, which pages by them.
                json(exchange, page(items.filter { item ->
                    item.get("Name").asString.lowercase().contains(term) && (types == null || item.get("Type").asString in types)
                }))
            }
            path.size == 3 && path[0] == "Shows" && path[2] == "Episodes" -> {
                val season = query["Season"]?.toIntOrNull()
                json(exchange, page(items.filter { item ->
                    item.get("SeriesId")?.asString == path[1] && (season == null || item.get("ParentIndexNumber").asInt == season)
                }))
            }
            path.size == 3 && path[0] == "Items" && path[2] == "PlaybackInfo" -> {
                val item = items.firstOrNull { it.get("Id").asString == path[1] && it.has("Container") }
                    ?: return StubServer.respond(exchange, 404, "text/plain", "No such item")
                val container = item.get("Container").asString
                val source = JsonObject().apply {
                    addProperty("Id", item.get("Id").asString)
                    addProperty("Container", container)
                    addProperty("SupportsDirectPlay", true)
                    addProperty("SupportsDirectStream", true)
                    addProperty("DirectStreamUrl", "/Videos/${item.get("Id").asString}/stream.$container?Static=true&MediaSourceId=${item.get("Id").asString}")
                    addProperty("SupportsTranscoding", false)
                }
                json(exchange, JsonObject().apply {
                    add("MediaSources", JsonArray().apply { add(source) })
                    addProperty("PlaySessionId", "session-${item.get("Id").asString}")
                })
            }
            // The stream answers a short text body typed as Matroska whatever the item's
            // container, where Jellyfin sends the item's media file.
            path.size == 3 && path[0] == "Videos" && path[2].startsWith("stream") && items.any { it.get("Id").asString == path[1] } ->
                StubServer.respond(exchange, 200, "video/x-matroska", "stub video ${path[1]}")
            else -> StubServer.respond(exchange, 404, "text/plain", "No route ${exchange.requestURI.path}")
        }
    }

    private fun page(found: List<JsonObject>) = JsonObject().apply {
        add("Items", JsonArray().apply { found.forEach { add(it) } })
        addProperty("TotalRecordCount", found.size)
    }

    private fun json(exchange: HttpExchange, body: JsonObject) =
        StubServer.respond(exchange, 200, "application/json", Gson().toJson(body))

    private fun decode(value: String) = URLDecoder.decode(value, "UTF-8")

    companion object {
        const val HOST = "jellyfin.home.stub"
    }
}
