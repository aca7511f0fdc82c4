/*
 * Reads the submissions once when constructed; each request then splits the path and query, keeps
 * the asked types, takes per type the submission nearest in length, and numbers the results in the
 * order the types are grouped.
 */
package stubs.skip

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder
import kotlin.math.abs
import stubs.StubServer

/**
 * Stands in for AniSkip's API v2 on api.aniskip.com (app.skip.AniSkipApi), from the submissions of
 * stubs/skip/skip-times.json: `/v2/skip-times/{malId}/{episode}?types[]=op&...&episodeLength=S` answers, for each
 * asked type, the submission whose episode length lies closest to S, as `{found, results:[{interval, skipType,
 * skipId, episodeLength}]}`; an episode without submissions of the asked types is `found: false` with 404.
 */
class AniSkipServer : HttpHandler {
    private val episodes: List<JsonObject> = Gson().fromJson(
        AniSkipServer::class.java.getResource("/stubs/skip/skip-times.json")!!.readText(), JsonObject::class.java)
        .getAsJsonArray("episodes").map { it.asJsonObject }

    override fun handle(exchange: HttpExchange) {
        val parts = exchange.requestURI.path.trim('/').split('/')
        if (parts.size != 4 || parts[0] != "v2" || parts[1] != "skip-times") {
            return StubServer.respond(exchange, 404, "application/json", """{"statusCode":404,"message":"Not Found"}""")
        }
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
            .map { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val types = query.filter { it.first == "types[]" || it.first == "types" }.map { it.second }.toSet()
        val length = query.firstOrNull { it.first == "episodeLength" }?.second?.toDoubleOrNull() ?: 0.0
        val submissions = episodes.firstOrNull {
            it.get("malId").asString == parts[2] && it.get("episode").asString == parts[3]
        }?.getAsJsonArray("submissions")?.map { it.asJsonObject }.orEmpty()

        val results = JsonArray()
        submissions.filter { it.get("skipType").asString in types }
            .groupBy { it.get("skipType").asString }
            .values.map { ofType -> ofType.minBy { abs(it.get("episodeLength").asDouble - length) } }
            .forEachIndexed { i, s ->
                results.add(JsonObject().apply {
                    add("interval", JsonObject().apply {
                        addProperty("startTime", s.get("startTime").asDouble)
                        addProperty("endTime", s.get("endTime").asDouble)
                    })
                    addProperty("skipType", s.get("skipType").asString)
                    addProperty("skipId", "stub-${parts[2]}-${parts[3]}-$i")
                    addProperty("episodeLength", s.get("episodeLength").asDouble)
                })
            }
        val found = results.size() > 0
        val body = JsonObject().apply {
            addProperty("found", found)
            add("results", results)
            addProperty("message", if (found) "Successfully found skip times" else "No skip times found")
            addProperty("statusCode", if (found) 200 else 404)
        }
        StubServer.respond(exchange, if (found) 200 else 404, "application/json", body.toString())
    }

    companion object {
        const val HOST = "api.aniskip.com"
    }
}
