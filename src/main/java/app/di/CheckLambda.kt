/*
 * Checks stored credentials in one of three ways chosen by kind. Each way gets its dependencies
 * from the Koin scope at call time. Kind 0 logs in through a FetchTarget. Kind 1 sends a
 * token-authenticated ping to the server at baseUrl. Any other kind passes the credentials to a
 * WebClient. The first two return a Boolean, and the last returns whatever tryLogin returns.
 */
package app.di

import app.anilist.ApiResponse
import app.anilist.RateLimiter
import app.episodes2.StoredCredentials
import app.media2.FetchTarget
import app.source.aknigi24.SubsonicParser
import com.example.myapplication.audiobooks.data.remote.web.WebClient
import java.security.MessageDigest
import java.security.SecureRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.scope.Scope

class CheckLambda(private val kind: Int, private val scope: Scope) {
    suspend operator fun invoke(input: StoredCredentials): Any? {
        when (kind) {
            0 -> {
                val m = scope
                // Success means login returned an ApiResponse instance, and any other result
                // counts as failure.
                return m.get<FetchTarget>(FetchTarget::class, null, null).login(input.username, input.password, input.token) is ApiResponse
            }
            1 -> {
                val m = scope
                val call = m.get<OkHttpClient>(OkHttpClient::class, null, null)
                // Hashing and the blocking execute() call run on the IO dispatcher, so the calling
                // coroutine's thread is not held.
                val response: String? = withContext(Dispatchers.IO) {
                    // Token auth: random hex salt, token = md5(password + salt) in hex
                    val salt = ByteArray(8).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
                    val token = MessageDigest.getInstance("MD5").digest((input.password + salt).toByteArray()).joinToString("") { "%02x".format(it) }
                    call.newCall(
                        request = Request.Builder().url(input.baseUrl.trim().trimEnd('/') + "/rest/ping.view?" + listOfNotNull(
                            "u" to input.username.trim(), "t" to token, "s" to salt,
                            "v" to "1.16.1", "c" to "Vetro", "f" to "json"
                        ).joinToString("&") { "${it.first}=${it.second}" }).build()
                    )
                        .execute().use { it.body?.string() }
                }
                // A missing body and a parser result of null both report failure.
                return response != null && SubsonicParser.parseResponse(response) != null
            }
            else -> {
                val m = scope
                // A new WebClient and a new limiter (2 tokens, refill rate 1.0) are built on every
                // call, so no rate-limit state carries over between checks.
                return WebClient(
                        okhttp3 = m.get(OkHttpClient::class, null, null),
                        rateLimiter = RateLimiter(
                            maxTokens = 2.0,
                            refillRate = 1.0
                        )
                    ).tryLogin(input)
            }
        }
    }
}
