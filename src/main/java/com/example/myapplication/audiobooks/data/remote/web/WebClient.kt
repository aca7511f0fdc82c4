package com.example.myapplication.audiobooks.data.remote.web

import app.anilist.RateLimiter
import app.restriction.ErrorKind
import app.restriction.Failed
import app.restriction.FetchSuccess
import app.restriction.RemovalReason
import app.restriction.Restricted
import app.restriction.RestrictionState
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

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
