package stubs.supabase

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import stubs.StubServer

/**
 * Stands in for Supabase Auth (GoTrue, `/auth/v1/...` on the project's host) as app.sync.AuthRepository calls it
 * through the Supabase client: password sign-in and token refresh (`POST /token?grant_type=password|refresh_token`),
 * the password-reset mail (`POST /recover`, recorded in [resetRequests]), the signed-in user (`GET /user`) and its
 * change of password (`PUT /user`), and sign-out (`POST /logout`, which ends the session's tokens). Provider sign-in
 * (`GET /authorize?provider=...`, opened in the browser, so without the anon key) signs in the account that lists the
 * provider at once and sends the browser to `redirect_to`: with `?code=` under PKCE, which `POST /token?grant_type=pkce`
 * exchanges for a session against the code verifier, or with the session in the fragment otherwise. Requests must
 * carry the project's anon key (`apikey`). The accounts are those of stubs/supabase/users.json; a password change
 * is kept for the server's life. The app's project URL is not in the tree; clients name it [HOST].
 * The project's PostgREST tables (`/rest/v1/...`) are [rest]'s, its edge functions over object storage
 * (`/functions/v1/...`, `/storage-r2/...`) [functions]', for the users signed in here.
 */
class SupabaseAuth : HttpHandler {
    private val data: JsonObject = Gson().fromJson(
        SupabaseAuth::class.java.getResource("/stubs/supabase/users.json")!!.readText(), JsonObject::class.java)
    private val passwords: MutableMap<String, String> = data.getAsJsonArray("users").map { it.asJsonObject }
        .associateTo(LinkedHashMap()) { it.get("email").asString to it.get("password").asString }
    /** Live access and refresh tokens, each to its account's email. */
    private val accessTokens = mutableMapOf<String, String>()
    private val refreshTokens = mutableMapOf<String, String>()

    /** The project's PostgREST tables, whose requests carry the access tokens given here. */
    val rest = SupabaseRest { token -> accessTokens[token]?.let { UUID.nameUUIDFromBytes(it.toByteArray()).toString() } }

    /** The project's storage functions and the objects they hold. */
    val functions = SupabaseFunctions { token -> accessTokens[token]?.let { UUID.nameUUIDFromBytes(it.toByteArray()).toString() } }

    /** Provider sign-in codes not yet exchanged, each to its account's email and the PKCE code challenge. */
    private val authCodes = mutableMapOf<String, Pair<String, String>>()

    /** Addresses that asked for a password-reset mail, in order. */
    val resetRequests: MutableList<String> = mutableListOf()

    override fun handle(exchange: HttpExchange) {
        synchronized(this) {
            // One-time storage URLs carry their own token instead of the anon key.
            if (exchange.requestURI.path.startsWith("/storage-r2/")) functions.handleObject(exchange) else route(exchange)
        }
    }

    private fun route(exchange: HttpExchange) {
        if (exchange.requestMethod == "GET" && exchange.requestURI.path == "/auth/v1/authorize") return authorize(exchange)
        if (exchange.requestHeaders.getFirst("apikey") != data.get("anonKey").asString) {
            return error(exchange, 401, "no_authorization", "Invalid API key")
        }
        if (exchange.requestURI.path.startsWith("/rest/v1/")) return rest.handle(exchange)
        if (exchange.requestURI.path.startsWith("/functions/v1/")) return functions.handle(exchange)
        val path = exchange.requestURI.path.removePrefix("/auth/v1")
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=', "") }
        when ("${exchange.requestMethod} $path") {
            "POST /token" -> token(exchange, query["grant_type"])
            "POST /recover" -> {
                resetRequests += body(exchange).get("email").asString
                StubServer.respond(exchange, 200, "application/json", "{}")
            }
            "GET /user" -> signedIn(exchange)?.let { StubServer.respond(exchange, 200, "application/json", user(it).toString()) }
            "PUT /user" -> signedIn(exchange)?.let { email ->
                body(exchange).get("password")?.asString?.let { passwords[email] = it }
                StubServer.respond(exchange, 200, "application/json", user(email).toString())
            }
            "POST /logout" -> {
                val email = signedIn(exchange) ?: return
                accessTokens.values.removeAll { it == email }
                refreshTokens.values.removeAll { it == email }
                StubServer.respond(exchange, 204, "application/json", "")
            }
            else -> error(exchange, 404, "not_found", "No route ${exchange.requestMethod} $path")
        }
    }

    private fun token(exchange: HttpExchange, grantType: String?) {
        val body = body(exchange)
        val email = when (grantType) {
            "password" -> {
                val email = body.get("email")?.asString
                if (email == null || passwords[email] == null || passwords[email] != body.get("password")?.asString) {
                    return error(exchange, 400, "invalid_credentials", "Invalid login credentials")
                }
                email
            }
            "pkce" -> {
                val (email, challenge) = authCodes.remove(body.get("auth_code")?.asString)
                    ?: return error(exchange, 404, "flow_state_not_found", "invalid flow state, no valid flow state found")
                val verifier = body.get("code_verifier")?.asString.orEmpty()
                if (challengeOf(verifier) != challenge) {
                    return error(exchange, 400, "bad_code_verifier", "code challenge does not match previously saved code verifier")
                }
                email
            }
            "refresh_token" -> refreshTokens.remove(body.get("refresh_token")?.asString)
                ?: return error(exchange, 400, "refresh_token_not_found", "Invalid Refresh Token: Refresh Token Not Found")
            else -> return error(exchange, 400, "validation_failed", "Unsupported grant type")
        }
        StubServer.respond(exchange, 200, "application/json", session(email).toString())
    }

    /** A new session of the account: its access and refresh tokens, live from now on, and its user. */
    private fun session(email: String): JsonObject {
        val access = "access-" + UUID.randomUUID()
        val refresh = "refresh-" + UUID.randomUUID()
        accessTokens[access] = email
        refreshTokens[refresh] = email
        return JsonObject().apply {
            addProperty("access_token", access)
            addProperty("token_type", "bearer")
            addProperty("expires_in", 3600)
            addProperty("expires_at", System.currentTimeMillis() / 1000 + 3600)
            addProperty("refresh_token", refresh)
            add("user", user(email))
        }
    }

    /** The provider's consent screen, already agreed: back to redirect_to with a PKCE code or the session. */
    private fun authorize(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split('&')
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
        val provider = query["provider"]
        val email = data.getAsJsonArray("users").map { it.asJsonObject }
            .firstOrNull { user -> user.getAsJsonArray("providers")?.any { it.asString == provider } == true }
            ?.get("email")?.asString
            ?: return error(exchange, 400, "validation_failed", "Unsupported provider: Provider $provider could not be found")
        val redirect = query["redirect_to"] ?: return error(exchange, 400, "validation_failed", "No redirect_to")
        val challenge = query["code_challenge"]
        val location = if (challenge != null) {
            val code = UUID.randomUUID().toString()
            authCodes[code] = email to challenge
            redirect + (if ('?' in redirect) "&" else "?") + "code=" + code
        } else {
            val session = session(email)
            redirect + "#access_token=" + session.get("access_token").asString + "&expires_in=3600&expires_at=" +
                session.get("expires_at").asString + "&refresh_token=" + session.get("refresh_token").asString + "&token_type=bearer"
        }
        exchange.responseHeaders.set("Location", location)
        exchange.sendResponseHeaders(302, -1)
        exchange.close()
    }

    /** The S256 code challenge of a PKCE code verifier. */
    private fun challengeOf(verifier: String): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))

    /** The email of the bearer token's account, or null after answering 401. */
    private fun signedIn(exchange: HttpExchange): String? =
        accessTokens[exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()]
            ?: null.also { error(exchange, 401, "bad_jwt", "invalid JWT: unable to parse or verify signature") }

    private fun user(email: String) = JsonObject().apply {
        val account = data.getAsJsonArray("users").map { it.asJsonObject }.first { it.get("email").asString == email }
        addProperty("id", UUID.nameUUIDFromBytes(email.toByteArray()).toString())
        addProperty("aud", "authenticated")
        addProperty("role", "authenticated")
        addProperty("email", email)
        add("app_metadata", Gson().toJsonTree(mapOf("provider" to "email", "providers" to listOf("email"))))
        add("user_metadata", JsonObject())
        add("created_at", account.get("created_at"))
    }

    private fun body(exchange: HttpExchange): JsonObject =
        Gson().fromJson(exchange.requestBody.readBytes().decodeToString(), JsonObject::class.java) ?: JsonObject()

    private fun error(exchange: HttpExchange, status: Int, code: String, message: String) =
        StubServer.respond(exchange, status, "application/json", """{"code":$status,"error_code":"$code","msg":"$message"}""")

    companion object {
        /** The project host the tests give the Supabase client (the app's own project URL is not in the tree). */
        const val HOST = "vetro-project.supabase.co"
    }
}
