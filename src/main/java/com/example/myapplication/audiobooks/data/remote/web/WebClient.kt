package com.example.myapplication.audiobooks.data.remote.web

import app.anilist.RateLimiter
import app.episodes2.StoredCredentials
import app.restriction.ErrorKind
import app.restriction.Failed
import app.restriction.FetchSuccess
import app.restriction.RemovalReason
import app.restriction.Restricted
import app.restriction.RestrictionState
import app.session.TokenParser
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * GET requests of the book sources, each after a token from [rateLimiter]: the body on success,
 * [Restricted] when the site answers 451 (removed for legal reasons), [Failed] otherwise.
 */
class WebClient(
    val okhttp3: OkHttpClient,
    val rateLimiter: RateLimiter,
) {
    suspend fun fetch(url: String): RestrictionState<String> = get(Request.Builder().url(url).build())

    /** As [fetch], asking for JSON. */
    suspend fun getJson(url: String): RestrictionState<String> =
        get(Request.Builder().url(url).header("Accept", "application/json").build())

    /** POSTs [body] as JSON with the extra [headers]. */
    suspend fun post(url: String, body: String, headers: Map<String, String>): RestrictionState<String> =
        get(Request.Builder().url(url).apply { headers.forEach { (k, v) -> header(k, v) } }
            .post(body.toRequestBody("application/json".toMediaType())).build())

    // Logs in against the configured server and reports whether a token came back.
    suspend fun tryLogin(credentials: StoredCredentials): Boolean {
        val body = buildJsonObject {
            // Only the username is trimmed. The password is sent exactly as entered.
            put("username", credentials.username.trim())
            put("password", credentials.password)
        }.toString()
        val url = credentials.baseUrl.trim().trimEnd('/') + "/login"
        // The header asks the server to return tokens in the response body. Any result other than
        // FetchSuccess counts as a failed login.
        val result = post(url, body, mapOf("x-return-tokens" to "true"))
        val data = (result as? FetchSuccess<*>)?.value as String?
        val token = data?.let { TokenParser.extractToken(it) }
        return token != null
    }

    private suspend fun get(request: Request): RestrictionState<String> {
        rateLimiter.acquire(1.0)
        return withContext(Dispatchers.IO) {
            try {
                okhttp3.newCall(request).execute().use { response ->
                    when {
                        response.isSuccessful -> FetchSuccess(response.body?.string().orEmpty())
                        response.code == 451 -> Restricted(RemovalReason.RIGHTS_HOLDER)
                        else -> Failed(ErrorKind.NETWORK, IOException("HTTP ${response.code} for ${request.url}"))
                    }
                }
            } catch (e: IOException) {
                Failed(ErrorKind.NETWORK, e)
            }
        }
    }
}
