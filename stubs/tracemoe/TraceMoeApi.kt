package stubs.tracemoe

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.security.MessageDigest
import stubs.StubServer

/**
 * Stands in for trace.moe's scene search (`POST /search` with the image as the body, app.errors.PageLoader), from
 * stubs/tracemoe/scenes.json: the frame is known by the SHA-256 of the posted bytes and answers its scenes; an
 * unknown frame answers no scenes, an empty body 400. With `anilistInfo` in the query each scene's `anilist` is the
 * title's object (id, idMal, title, synonyms, isAdult) taken from the AniList stand-in's data, else its id alone.
 */
class TraceMoeApi : HttpHandler {
    private val frames: List<JsonObject> = Gson().fromJson(
        TraceMoeApi::class.java.getResource("/stubs/tracemoe/scenes.json")!!.readText(), JsonObject::class.java)
        .getAsJsonArray("frames").map { it.asJsonObject }
    private val media: List<JsonObject> = Gson().fromJson(
        TraceMoeApi::class.java.getResource("/stubs/anilist/data.json")!!.readText(), JsonObject::class.java)
        .getAsJsonArray("media").map { it.asJsonObject }

    override fun handle(exchange: HttpExchange) {
        if (exchange.requestMethod != "POST" || exchange.requestURI.path != "/search") {
            return StubServer.respond(exchange, 404, "application/json", """{"error":"Not Found"}""")
        }
        val bytes = exchange.requestBody.readBytes()
        if (bytes.isEmpty()) return StubServer.respond(exchange, 400, "application/json", """{"error":"Invalid image"}""")
        val sha = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
        val withInfo = exchange.requestURI.rawQuery.orEmpty().split('&').any { it.substringBefore('=') == "anilistInfo" }
        val scenes = JsonArray()
        frames.firstOrNull { it.get("sha256").asString == sha }?.getAsJsonArray("result")?.forEach { element ->
            val scene = element.asJsonObject.deepCopy()
            val id = scene.get("anilist").asInt
            if (withInfo) {
                val title = media.firstOrNull { it.get("id").asInt == id }
                scene.add("anilist", JsonObject().apply {
                    addProperty("id", id)
                    add("idMal", title?.get("idMal"))
                    add("title", title?.get("title") ?: JsonObject())
                    add("synonyms", JsonArray())
                    addProperty("isAdult", false)
                })
            }
            scenes.add(scene)
        }
        val body = JsonObject().apply {
            addProperty("frameCount", 0)
            addProperty("error", "")
            add("result", scenes)
        }
        StubServer.respond(exchange, 200, "application/json", body.toString())
    }

    companion object {
        const val HOST = "api.trace.moe"
    }
}
