package stubs.anilist

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import stubs.StubServer

/**
 * Stand-in for AniList's OAuth server (https://anilist.co/api/v2/oauth/...), with which app.rates.MediaLibrary
 * connects an AniList account: the authorize page (`GET /api/v2/oauth/authorize`, opened in the browser) agrees at
 * once and sends the browser to the request's `redirect_uri` with a new `code`; `POST /api/v2/oauth/token` trades
 * such a code, once and for the same redirect URI, for a bearer token (authorization_code grant). Anything else is
 * refused with `invalid_grant`. The list itself is [AniListGraphQl]'s.
 */
class AniListOAuth : HttpHandler {
    /** Codes not yet traded, each to the redirect URI it was sent to. */
    private val codes = ConcurrentHashMap<String, String>()

    override fun handle(exchange: HttpExchange) {
        when ("${exchange.requestMethod} ${exchange.requestURI.path}") {
            "GET /api/v2/oauth/authorize" -> {
                val query = form(exchange.requestURI.rawQuery)
                val redirect = query["redirect_uri"]
                if (query["response_type"] != "code" || redirect.isNullOrBlank()) {
                    return StubServer.respond(exchange, 400, "application/json", """{"error":"invalid_request"}""")
                }
                val code = UUID.randomUUID().toString()
                codes[code] = redirect
                exchange.responseHeaders.set("Location", "$redirect?code=$code")
                exchange.sendResponseHeaders(302, -1)
            }
            "POST /api/v2/oauth/token" -> {
                val form = form(exchange.requestBody.readBytes().decodeToString())
                val code = form["code"].orEmpty()
                if (form["grant_type"] != "authorization_code" || codes[code] == null || codes.remove(code) != form["redirect_uri"]) {
                    return StubServer.respond(exchange, 400, "application/json", """{"error":"invalid_grant"}""")
                }
                StubServer.respond(exchange, 200, "application/json",
                    """{"token_type":"Bearer","expires_in":31536000,"access_token":"anilist-${UUID.randomUUID()}"}""")
            }
            else -> StubServer.respond(exchange, 404, "application/json", """{"error":"not_found"}""")
        }
    }

    private fun form(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    companion object {
        const val HOST = "anilist.co"
    }
}
