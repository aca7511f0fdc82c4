/*
 * Reads the titles once when constructed and answers a request by testing its path segments
 * against each route in turn; every listed or found title goes through summary, so translations,
 * alternative titles, external ids and the recommendation and similar lists appear only on a
 * single-title request that appends them.
 */
package stubs.tmdb

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder
import stubs.StubServer

/**
 * Stands in for TMDB's v3 API on api.themoviedb.org (app.wikidata.TmdbClient, which the enrichment worker asks for
 * TMDB ids), from the movies and series of stubs/tmdb/titles.json. Every request must carry the data's `api_key`
 * (else 401). `/3/find/<id>?external_source=imdb_id|tvdb_id&language=` lists the movies and series with that
 * external id; `/3/movie/<id>` and `/3/tv/<id>` answer one title in the asked `language`, with the parts of
 * `append_to_response` (translations, alternative_titles, external_ids); an unknown title is 404.
 * `/3/search/movie|tv?query=` lists the titles with a name (original, translated or alternative) containing the
 * query, ignoring case, narrowed by `primary_release_year` / `first_air_date_year` when given.
 * `/3/movie|tv/<id>/recommendations|similar` list the titles that the title's data names under that key;
 * `/3/trending/movie|tv/week` lists every title of the kind; `/3/discover/movie|tv?with_genres=a|b` those with any
 * of the genres.
 */
class TmdbApi : HttpHandler {
    private val data: JsonObject = Gson().fromJson(
        TmdbApi::class.java.getResource("/stubs/tmdb/titles.json")!!.readText(), JsonObject::class.java)

    override fun handle(exchange: HttpExchange) {
        val segments = exchange.requestURI.path.trim('/').split('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=')) }
        // Only the api_key query parameter is checked here, so a request that authenticates with a
        // TMDB read access token in an Authorization Bearer header gets 401, whereas TMDB's v3 API
        // accepts either.
        if (query["api_key"] != data.get("apiKey").asString) {
            return StubServer.respond(exchange, 401, "application/json",
                """{"status_code":7,"status_message":"Invalid API key: You must be granted a valid key.","success":false}""")
        }
        val language = query["language"].orEmpty().substringBefore('-').ifEmpty { "en" }
        when {
            segments.size == 3 && segments[0] == "3" && segments[1] == "find" -> {
                val source = query["external_source"].orEmpty()
                fun hits(kind: String) = JsonArray().apply {
                    titles(kind).filter { it.getAsJsonObject("external_ids").get(source)?.asString == segments[2] }
                        .forEach { add(summary(it, kind, language)) }
                }
                val body = JsonObject().apply {
                    add("movie_results", hits("movie")); add("person_results", JsonArray()); add("tv_results", hits("tv"))
                    add("tv_episode_results", JsonArray()); add("tv_season_results", JsonArray())
                }
                StubServer.respond(exchange, 200, "application/json", body.toString())
            }
            segments.size == 3 && segments[0] == "3" && (segments[1] == "movie" || segments[1] == "tv") -> {
                val kind = segments[1]
                val title = titles(kind).firstOrNull { it.get("id").asString == segments[2] } ?: return notFound(exchange)
                val body = summary(title, kind, language).apply {
                    val appended = query["append_to_response"].orEmpty().split(',')
                    if ("translations" in appended) add("translations", JsonObject().apply {
                        add("translations", JsonArray().apply {
                            title.getAsJsonObject("translations").entrySet().forEach { (lang, texts) ->
                                add(JsonObject().apply { addProperty("iso_639_1", lang); add("data", texts) })
                            }
                        })
                    })
                    if ("alternative_titles" in appended) add("alternative_titles", JsonObject().apply {
                        // movies list them under "titles", series under "results"
                        add(if (kind == "movie") "titles" else "results", JsonArray().apply {
                            title.getAsJsonArray("alternative_titles").forEach { add(JsonObject().apply { add("title", it) }) }
                        })
                    })
                    if ("external_ids" in appended) add("external_ids", title.get("external_ids"))
                }
                StubServer.respond(exchange, 200, "application/json", body.toString())
            }
            segments.size == 3 && segments[0] == "3" && segments[1] == "search" && (segments[2] == "movie" || segments[2] == "tv") -> {
                val kind = segments[2]
                val words = query["query"].orEmpty().trim().lowercase()
                val year = query[if (kind == "movie") "primary_release_year" else "first_air_date_year"]
                val dateKey = if (kind == "movie") "release_date" else "first_air_date"
                val hits = titles(kind).filter { title ->
                    val names = title.getAsJsonObject("translations").entrySet()
                        .mapNotNull { it.value.asJsonObject.get(if (kind == "movie") "title" else "name")?.asString } +
                        title.get("original_" + (if (kind == "movie") "title" else "name")).asString +
                        title.getAsJsonArray("alternative_titles").map { it.asString }
                    words.isNotEmpty() && names.any { words in it.lowercase() } &&
                        (year == null || title.get(dateKey)?.asString?.startsWith(year) == true)
                }
                page(exchange, hits, kind, language)
            }
            segments.size == 4 && segments[0] == "3" && (segments[1] == "movie" || segments[1] == "tv") &&
                (segments[3] == "recommendations" || segments[3] == "similar") -> {
                val kind = segments[1]
                val title = titles(kind).firstOrNull { it.get("id").asString == segments[2] } ?: return notFound(exchange)
                val ids = title.getAsJsonArray(segments[3])?.map { it.asInt }.orEmpty()
                page(exchange, ids.mapNotNull { id -> titles(kind).firstOrNull { it.get("id").asInt == id } }, kind, language)
            }
            segments.size == 4 && segments[0] == "3" && segments[1] == "trending" && (segments[2] == "movie" || segments[2] == "tv") ->
                page(exchange, titles(segments[2]), segments[2], language)
            segments.size == 3 && segments[0] == "3" && segments[1] == "discover" && (segments[2] == "movie" || segments[2] == "tv") -> {
                // Commas and pipes are both read as "any of" here, whereas TMDB treats a
                // comma-separated with_genres as requiring all of the genres and only a
                // pipe-separated one as any of them.
                val wanted = query["with_genres"].orEmpty().split('|', ',').mapNotNull { it.trim().toIntOrNull() }.toSet()
                page(exchange, titles(segments[2]).filter { title ->
                    title.getAsJsonArray("genre_ids")?.any { it.asInt in wanted } == true
                }, segments[2], language)
            }
            else -> notFound(exchange)
        }
    }

    /**
     * Every hit goes into one page numbered 1, with no total_pages and any page parameter ignored,
     * whereas TMDB splits lists into pages of twenty and reports total_pages.
     */
    private fun page(exchange: HttpExchange, hits: List<JsonObject>, kind: String, language: String) {
        val body = JsonObject().apply {
            addProperty("page", 1)
            add("results", JsonArray().apply { hits.forEach { add(summary(it, kind, language)) } })
            addProperty("total_results", hits.size)
        }
        StubServer.respond(exchange, 200, "application/json", body.toString())
    }

    private fun titles(kind: String): List<JsonObject> = data.getAsJsonArray(kind).map { it.asJsonObject }

    /** The title's own fields, its title and overview in [language] (the original title when it has none). */
    private fun summary(title: JsonObject, kind: String, language: String) = JsonObject().apply {
        val nameKey = if (kind == "movie") "title" else "name"
        val texts = title.getAsJsonObject("translations").getAsJsonObject(language)
        title.entrySet().filter { it.key !in setOf("translations", "alternative_titles", "external_ids", "recommendations", "similar") }.forEach { (k, v) -> add(k, v) }
        addProperty(nameKey, texts?.get(nameKey)?.asString ?: title.get("original_$nameKey").asString)
        addProperty("overview", texts?.get("overview")?.asString ?: "")
        addProperty("media_type", kind)
    }

    private fun notFound(exchange: HttpExchange) = StubServer.respond(exchange, 404, "application/json",
        """{"status_code":34,"status_message":"The resource you requested could not be found.","success":false}""")

    private fun decode(value: String) = URLDecoder.decode(value, "UTF-8")

    companion object {
        const val HOST = "api.themoviedb.org"
    }
}
