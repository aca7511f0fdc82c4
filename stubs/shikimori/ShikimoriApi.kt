package stubs.shikimori

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import stubs.StubServer

/**
 * Stand-in for Shikimori (https://shikimori.one), the list service that app.rates.MediaLibrary syncs with, from
 * stubs/shikimori/rates.json: `/oauth/token` trades an authorization code (or a refresh token) for tokens, refusing
 * the code `invalid`; with a token it issued, `/api/users/whoami` is the data file's user, `/api/users/<id>/anime_rates`
 * lists that user's rates with their anime (id, name, russian), and `/api/v2/user_rates` (POST) and
 * `/api/v2/user_rates/<id>` (PATCH) add and change rates, kept in memory; `/api/animes` and `/api/mangas` search titles,
 * and `/api/animes/<id>/similar` lists the AniList stand-in's recommendations for that title.
 */
class ShikimoriApi : HttpHandler {
    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    private val data: Map<String, Any?> = gson.fromJson(
        ShikimoriApi::class.java.getResource("/stubs/shikimori/rates.json")!!.readText(Charsets.UTF_8),
        object : TypeToken<Map<String, Any?>>() {}.type,
    )

    @Suppress("UNCHECKED_CAST")
    private val user = data["user"] as Map<String, Any?>
    private val userId = (user["id"] as Number).toInt()

    @Suppress("UNCHECKED_CAST")
    private val anime: Map<Int, Map<String, Any?>> =
        (data["anime"] as List<Map<String, Any?>>).associateBy { (it["id"] as Number).toInt() }

    /** The rates of the user by rate id; POST and PATCH change them. */
    val rates = ConcurrentHashMap<Int, MutableMap<String, Any?>>()
    private val nextRateId = AtomicInteger(900100)
    private val tokens = ConcurrentHashMap.newKeySet<String>()

    init {
        @Suppress("UNCHECKED_CAST")
        for (rate in data["rates"] as List<Map<String, Any?>>) {
            rates[(rate["id"] as Number).toInt()] = rate.toMutableMap()
        }
    }

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val method = exchange.requestMethod
        if (path == "/oauth/token" && method == "POST") return token(exchange)
        if (method == "GET" && (path == "/api/animes" || path == "/api/mangas")) return search(exchange, path.removePrefix("/api/"))
        if (method == "GET" && path.matches(Regex("/api/animes/\\d+/similar"))) return similar(exchange, path.split('/')[3].toInt())
        val auth = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        if (auth == null || auth !in tokens) {
            return StubServer.respond(exchange, 401, "application/json", """{"error":"invalid_token"}""")
        }
        when {
            path == "/api/users/whoami" -> StubServer.respond(exchange, 200, "application/json", gson.toJson(user))
            path == "/api/users/$userId/anime_rates" -> {
                // `status`, `limit` and `page` are ignored, while Shikimori filters and pages
                // rates with them. Every rate in memory is listed, ordered by rate id.
                val list = rates.values.sortedBy { (it["id"] as Number).toInt() }.map { rate ->
                    mapOf(
                        "id" to rate["id"],
                        "status" to rate["status"],
                        "episodes" to rate["episodes"],
                        "user" to user,
                        "anime" to anime[(rate["target_id"] as Number).toInt()]?.filterKeys { it != "episodes" },
                    )
                }
                StubServer.respond(exchange, 200, "application/json", gson.toJson(list))
            }
            path == "/api/v2/user_rates" && method == "POST" -> {
                // The body's `user_rate` is stored as sent: `user_id`, `target_id` and
                // `target_type` are not checked, while Shikimori rejects a rate that lacks them.
                val rate = userRate(exchange)
                val id = nextRateId.getAndIncrement()
                rate["id"] = id
                rates[id] = rate
                StubServer.respond(exchange, 201, "application/json", gson.toJson(rate))
            }
            path.startsWith("/api/v2/user_rates/") && method == "PATCH" -> {
                // Any rate in memory can be changed with any issued token, whatever user owns it.
                // Shikimori only lets a user change their own rates.
                val rate = rates[path.substringAfterLast('/').toIntOrNull()]
                    ?: return StubServer.respond(exchange, 404, "application/json", """{"error":"not found"}""")
                rate.putAll(userRate(exchange))
                StubServer.respond(exchange, 200, "application/json", gson.toJson(rate))
            }
            else -> StubServer.respond(exchange, 404, "text/plain", "No route $method $path")
        }
    }

    /**
     * The public title search (`/api/animes`, `/api/mangas` with `search` and `limit`, no token): the AniList
     * stand-in's titles of that type whose romaji, English or native title holds the query, by MyAnimeList id (which
     * Shikimori's ids follow), with the anime names of rates.json as their Russian names.
     */
    @Suppress("UNCHECKED_CAST")
    private fun search(exchange: HttpExchange, kind: String) {
        val params = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val query = params["search"].orEmpty().trim().lowercase()
        val found = media().filter { "${it["type"]}".lowercase() + "s" == kind && it["idMal"] != null }
            .filter { m -> (m["title"] as Map<String, Any?>).values.any { it != null && query in "$it".lowercase() } }
            .take(params["limit"]?.toIntOrNull() ?: 10)
            .map(::title)
        StubServer.respond(exchange, 200, "application/json", gson.toJson(found))
    }

    /** `/api/animes/<id>/similar`: the AniList stand-in's recommendations of the anime with that MAL id; 404 for an unknown id. */
    @Suppress("UNCHECKED_CAST")
    private fun similar(exchange: HttpExchange, id: Int) {
        val media = media()
        val byAniList = media.associateBy { (it["id"] as Number).toInt() }
        val seed = media.firstOrNull { (it["idMal"] as? Number)?.toInt() == id }
            ?: return StubServer.respond(exchange, 404, "application/json", """{"message":"Not found","code":404}""")
        val similar = (seed["recommendations"] as List<Map<String, Any?>>?).orEmpty()
            .mapNotNull { byAniList[(it["mediaRecommendation"] as Number).toInt()] }.filter { it["idMal"] != null }.map(::title)
        StubServer.respond(exchange, 200, "application/json", gson.toJson(similar))
    }

    @Suppress("UNCHECKED_CAST")
    private fun media() = gson.fromJson<Map<String, Any?>>(
        ShikimoriApi::class.java.getResource("/stubs/anilist/data.json")!!.readText(Charsets.UTF_8),
        object : TypeToken<Map<String, Any?>>() {}.type,
    )["media"] as List<Map<String, Any?>>

    @Suppress("UNCHECKED_CAST")
    private fun title(m: Map<String, Any?>): Map<String, Any?> {
        val id = (m["idMal"] as Number).toInt()
        return mapOf(
            "id" to id, "myanimelist_id" to id, "name" to (m["title"] as Map<String, Any?>)["romaji"],
            "russian" to anime[id]?.get("russian"), "kind" to "${m["format"]}".lowercase(),
            "episodes" to m["episodes"], "chapters" to m["chapters"],
            "score" to (m["averageScore"] as? Number)?.let { "%.1f".format(java.util.Locale.ROOT, it.toDouble() / 10) },
            "image" to mapOf("original" to (m["coverImage"] as? Map<String, Any?>)?.get("large")),
            "aired_on" to (m["seasonYear"] as? Number)?.let { "${it.toInt()}-01-01" },
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun userRate(exchange: HttpExchange): MutableMap<String, Any?> {
        val body = gson.fromJson<Map<String, Any?>>(
            exchange.requestBody.readBytes().decodeToString(),
            object : TypeToken<Map<String, Any?>>() {}.type,
        )
        return (body["user_rate"] as Map<String, Any?>).toMutableMap()
    }

    private fun token(exchange: HttpExchange) {
        val form = exchange.requestBody.readBytes().decodeToString().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        // Only the code or refresh token is checked here, and client id, secret and redirect URI
        // are ignored. Any non-blank code other than `invalid` succeeds and can be used again,
        // while Shikimori checks the client and accepts each code only once.
        val grant = when (form["grant_type"]) {
            "authorization_code" -> form["code"]?.takeIf { it.isNotBlank() && it != "invalid" }
            "refresh_token" -> form["refresh_token"]?.takeIf { it.startsWith("refresh-") }
            else -> null
        } ?: return StubServer.respond(exchange, 400, "application/json", """{"error":"invalid_grant"}""")
        // Issued tokens stay valid for as long as this handler lives, though the response gives
        // `expires_in` 86400, as Shikimori's day-long tokens do.
        val access = "access-" + grant.removePrefix("refresh-") + "-" + tokens.size
        tokens += access
        StubServer.respond(
            exchange, 200, "application/json",
            """{"access_token":"$access","token_type":"Bearer","expires_in":86400,"refresh_token":"refresh-${grant.removePrefix("refresh-")}","scope":"user_rates"}""",
        )
    }

    companion object {
        const val HOST = "shikimori.one"
    }
}
