package app.di2

import app.anilist.AniListApi
import app.anilist.JikanClient
import app.anilist.RateLimiter
import app.di.ClientConfigBlock
import app.net.StubRoute
import app.tmdb.match.TmdbLookupService
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.http.HttpHeader
import com.apollographql.apollo.network.http.DefaultHttpEngine
import com.apollographql.apollo.network.ws.DefaultWebSocketEngine
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import java.util.concurrent.TimeUnit
import media.MediaRepository
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The network and AniList module: the singles that the decompiled module body (ValueDecoder 17) registers with the
 * ModuleDefinitions factories, written out as prefsOptions writes out ServiceDefinitions3. The shared OkHttpClient
 * carries [StubRoute]; every Ktor client and the Apollo client below run on it.
 */
val networkModule: Module = module {
    // ModuleDefinitions 6.
    single { OkHttpClient.Builder().addInterceptor(StubRoute).build() }

    // ModuleDefinitions 7..13, each under its own key, so each request family is throttled on its own budget.
    single(DefaultsKeys.secondApiQualifier) { RateLimiter(maxTokens = 1.0, refillRate = 2.5) }
    single(DefaultsKeys.thirdApiQualifier) { RateLimiter(maxTokens = 1.0, refillRate = 3.3333333333333335) }
    single(DefaultsKeys.fourthApiQualifier) { RateLimiter(maxTokens = 5.0, refillRate = 1.5) }
    single(DefaultsKeys.fifthApiQualifier) { RateLimiter(maxTokens = 4.0, refillRate = 4.0) }
    single(DefaultsKeys.sixthApiQualifier) { RateLimiter(maxTokens = 1.0, refillRate = 3.3333333333333335) }
    single(DefaultsKeys.seventhApiQualifier) { RateLimiter(maxTokens = 1.0, refillRate = 3.3333333333333335) }
    single(DefaultsKeys.eighthApiQualifier) { RateLimiter(maxTokens = 90.0, refillRate = 1.5) }

    // ModuleDefinitions 14, 15 and 3: the Ktor clients (retrying JSON client, the link client, the short-timeout
    // "weblink" client).
    single { HttpClient(OkHttp, ClientConfigBlock(this, 8)) }
    single(DefaultsKeys.linkClientQualifier) { HttpClient(OkHttp, ClientConfigBlock(this, 6)) }
    single(named("weblink")) { HttpClient(OkHttp, ClientConfigBlock(this, 7)) }

    // ModuleDefinitions 16: GraphQL client for AniList on the shared OkHttpClient with its own timeouts.
    single {
        val client = get<OkHttpClient>().newBuilder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        ApolloClient.Builder()
            .serverUrl("https://graphql.anilist.co")
            .httpEngine(DefaultHttpEngine(client))
            .webSocketEngine(DefaultWebSocketEngine(client))
            .httpHeaders(listOf(HttpHeader("Accept", "application/json"), HttpHeader("Content-Type", "application/json")))
            .build()
    }

    // ModuleDefinitions 5, 18 and 22.
    single { AniListApi(apolloClient = get(), rateLimiter = get(DefaultsKeys.eighthApiQualifier), jikan = get(), client = get(), tmdbService = TmdbLookupService(get())) }
    single { JikanClient(client = get(DefaultsKeys.linkClientQualifier)) }
    single { MediaRepository(client = get()) }
}
