/*
 * Builds Ktor HTTP client settings and their OkHttp engine settings from a single integer-selected
 * block that resolves dependencies from a Koin scope. Client variants 0, 1, 2, 6, 7 and 8 register
 * a new instance with an engine variant through engine(...). Ktor runs that nested block later,
 * when it creates the engine. Each engine variant hands the engine an OkHttpClient resolved from
 * the same scope. The pairings are 0→4, 1→3, 2→5, 6→10, 7→11 and 8→9.
 */
package app.di

import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.plugins.HttpRequestRetryConfig
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.UserAgentConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import okhttp3.OkHttpClient
import org.koin.core.scope.Scope
import io.ktor.client.plugins.HttpRequestRetry

/**
 * Configuration block for an HTTP client or its engine; [variant] selects which setup runs.
 */
@Suppress("UNCHECKED_CAST")
class ClientConfigBlock(@JvmField val scope: Scope, @JvmField val variant: Int) : (Any) -> Unit {
    /**
     * Variants 0, 1, 2, 6, 7 and 8 expect an HttpClientConfig and the rest expect an
     * OkHttpConfig; any other argument type fails the cast with ClassCastException.
     */
    override fun invoke(o: Any) {
        // Any variant value other than 0 to 10, negatives included, lands in the else branch and
        // is treated as engine configuration.
        when (variant) {
            0 -> {
                val builder = o as HttpClientConfig<*>
                // The nested block receives an OkHttpConfig when the engine is built, so the
                // variant passed here must be an engine variant or the cast fails then.
                builder.engine(ClientConfigBlock(scope, 4))
                // Variants 0, 1 and 2 differ only in which engine variant they pair with, and only
                // these three set expectSuccess to false.
                builder.expectSuccess = false
            }
            1 -> {
                val builder = o as HttpClientConfig<*>
                builder.engine(ClientConfigBlock(scope, 3))
                builder.expectSuccess = false
            }
            2 -> {
                val builder = o as HttpClientConfig<*>
                builder.engine(ClientConfigBlock(scope, 5))
                builder.expectSuccess = false
            }
            3 -> {
                val builder = o as OkHttpConfig
                // The OkHttpClient is looked up by type with no qualifier and no parameters, and
                // the engine then uses it instead of building its own.
                builder.preconfigured = scope.get(OkHttpClient::class, null, null) as OkHttpClient
            }
            4 -> {
                val builder = o as OkHttpConfig
                builder.preconfigured = scope.get(OkHttpClient::class, null, null) as OkHttpClient
            }
            5 -> {
                val builder = o as OkHttpConfig
                builder.preconfigured = scope.get(OkHttpClient::class, null, null) as OkHttpClient
            }
            6 -> {
                // The plugin blocks are ConfigLambda 18..27 (app.seasons) in the decompiled code, written out here:
                // JSON that ignores unknown keys, the app's user agent, and each client's timeouts.
                val builder = o as HttpClientConfig<*>
                // Pairs with variant 10.
                builder.engine(ClientConfigBlock(scope, 10))
                builder.install(ContentNegotiation, { json(Json { ignoreUnknownKeys = true }) })
                builder.install(UserAgent, { agent = USER_AGENT })
                // Request 300 000 ms is 5 minutes end to end, connect 30 000 ms is 30 s, and
                // socket 300 000 ms allows up to 5 minutes without data.
                builder.install(HttpTimeout, { requestTimeoutMillis = 300_000; connectTimeoutMillis = 30_000; socketTimeoutMillis = 300_000 })
            }
            7 -> {
                val builder = o as HttpClientConfig<*>
                builder.engine(ClientConfigBlock(scope, 11))
                // Only timeouts are installed here: 12 s per request and 8 s to connect, with no
                // JSON negotiation or user agent.
                builder.install(HttpTimeout, { requestTimeoutMillis = 12_000; connectTimeoutMillis = 8_000; socketTimeoutMillis = 12_000 })
            }
            8 -> {
                val builder = o as HttpClientConfig<*>
                builder.engine(ClientConfigBlock(scope, 9))
                // The empty block keeps HttpRequestRetry's default retry settings.
                builder.install(HttpRequestRetry, { })
                builder.install(ContentNegotiation, { json(Json { ignoreUnknownKeys = true }) })
                builder.install(UserAgent, { agent = USER_AGENT })
                // A request may take 60 s in total, 15 s to connect, and 30 s between received
                // packets.
                builder.install(HttpTimeout, { requestTimeoutMillis = 60_000; connectTimeoutMillis = 15_000; socketTimeoutMillis = 30_000 })
            }
            9 -> {
                val builder = o as OkHttpConfig
                builder.preconfigured = scope.get(OkHttpClient::class, null, null) as OkHttpClient
            }
            10 -> {
                val builder = o as OkHttpConfig
                builder.preconfigured = scope.get(OkHttpClient::class, null, null) as OkHttpClient
            }
            else -> {
                // Variant 11, used by variant 7, reaches this branch.
                val builder = o as OkHttpConfig
                builder.preconfigured = scope.get(OkHttpClient::class, null, null) as OkHttpClient
            }
        }
    }
}

/**
 * Sent as the UserAgent value by variants 6 and 8 only.
 */
private const val USER_AGENT = "VetroApp/1.0 (https://project.example/app)"
