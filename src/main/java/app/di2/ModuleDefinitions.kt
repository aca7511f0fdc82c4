/*
 * Builds app dependencies and formats short stat labels through one two-argument function whose
 * behavior is fixed by the integer it was constructed with. Factory kinds treat the first argument
 * as a Koin Scope and pull collaborators from it with the private reified get helper, some by
 * qualifier. The rate-limiter kinds and kind 6 read neither argument. Label kinds cast both
 * arguments and interpolate them into a string.
 */
package app.di2

import app.anilist.AniListApi
import app.anilist.AniListRemoteSource
import app.anilist.EpisodeApi
import app.anilist.ListSource
import app.anilist.PageSource
import app.anilist.RateLimiter
import app.anilist.ResolverClient
import app.anilist.JikanClient
import match.FlowSource
import app.tmdb.match.TmdbLookupService
import media.MediaRepository
import app.di.ClientConfigBlock
import app.net.StubRoute
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.http.HttpHeader
import com.apollographql.apollo.network.http.DefaultHttpEngine
import com.apollographql.apollo.network.ws.DefaultWebSocketEngine
import okhttp3.OkHttpClient
import search.SearchSession
import app.tmdb.TmdbRepository
import java.util.concurrent.TimeUnit
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/** Resolves a dependency from the scope, optionally by qualifier. */
@Suppress("UNCHECKED_CAST")
private inline fun <reified T : Any> Scope.get(qualifier: Qualifier? = null): T =
    get(T::class, qualifier, null) as T

/**
 * Koin `single` factories and label formatters, selected by [kind].
 * For the factories the first argument is the scope; for the formatters both arguments are the label's values.
 */
class ModuleDefinitions(@JvmField val kind: Int) : Function2<Any?, Any?, Any> {

    /**
     * Arguments are cast unchecked per kind, so a non-Scope passed to a factory kind, or wrong
     * types passed to a label kind, throws ClassCastException; the result is typed Any and the
     * caller casts it.
     */
    override fun invoke(o: Any?, o1: Any?): Any {
        when (kind) {
            0 -> {
                val scope = o as Scope
                return FlowSource(tmdb = scope.get<TmdbRepository>())
            }
            1 -> {
                val scope = o as Scope
                return SearchSession(url = scope.get<HttpClient>())
            }
            2 -> {
                val scope = o as Scope
                // Kind 2 resolves the SearchSession type that kind 1 constructs, alongside the
                // same TmdbRepository kind 0 uses.
                return TmdbLookupService(tmdb = scope.get<TmdbRepository>(), searchSession = scope.get<SearchSession>())
            }
            3 -> {
                val scope = o as Scope
                // Kinds 3, 14 and 15 differ only in the integer handed to ClientConfigBlock (7, 8,
                // 6), so the resulting Ktor configuration is decided there; each call creates a
                // new client on the OkHttp engine.
                return HttpClient(OkHttp, ClientConfigBlock(scope, 7))
            }
            4 -> {
                val scope = o as Scope
                // This resolves the HttpClient registered under named("weblink") rather than the
                // default one; without such a definition Koin fails when this definition is first
                // resolved.
                return ResolverClient(endpoints = scope.get<HttpClient>(named("weblink")))
            }
            5 -> {
                val scope = o as Scope
                // AniList's own budget (kind 13: 90 requests a minute), as AniListRemoteSource takes it.
                return AniListApi(
                    apolloClient = scope.get<ApolloClient>(),
                    rateLimiter = scope.get<RateLimiter>(DefaultsKeys.eighthApiQualifier),
                    jikan = scope.get<JikanClient>(),
                    client = scope.get<HttpClient>(),
                )
            }
            6 -> {
                // Every invocation builds a fresh OkHttpClient. Kind 16 derives from the scoped
                // instance through newBuilder, so that client keeps the shared pools. StubRoute is the
                // setting that points every request at the local stand-ins (vetro.stubs.url).
                return OkHttpClient.Builder().addInterceptor(StubRoute).build()
            }
            7 -> {
                // Kinds 8, 11 and 12 pass identical values, yet each call yields its own
                // RateLimiter, so they share no token state.
                return RateLimiter(maxTokens = 1.0, refillRate = 2.5)
            }
            8 -> {
                return RateLimiter(maxTokens = 1.0, refillRate = 3.3333333333333335)
            }
            9 -> {
                return RateLimiter(maxTokens = 5.0, refillRate = 1.5)
            }
            10 -> {
                return RateLimiter(maxTokens = 4.0, refillRate = 4.0)
            }
            11 -> {
                return RateLimiter(maxTokens = 1.0, refillRate = 3.3333333333333335)
            }
            12 -> {
                return RateLimiter(maxTokens = 1.0, refillRate = 3.3333333333333335)
            }
            13 -> {
                return RateLimiter(maxTokens = 90.0, refillRate = 1.5)
            }
            14 -> {
                val scope = o as Scope
                return HttpClient(OkHttp, ClientConfigBlock(scope, 8))
            }
            15 -> {
                val scope = o as Scope
                return HttpClient(OkHttp, ClientConfigBlock(scope, 6))
            }
            16 -> {
                // GraphQL client for AniList on top of the shared OkHttpClient with its own timeouts
                val scope = o as Scope
                val base = scope.get<OkHttpClient>()
                // newBuilder leaves the resolved client untouched, so the 15 second connect and 30
                // second read timeouts apply only to the client built next.
                val cfg = base.newBuilder().apply {
                    connectTimeout(15, TimeUnit.SECONDS)
                    readTimeout(30, TimeUnit.SECONDS)
                }
                val client = cfg.build()
                // Both engines wrap the same derived client, so HTTP queries and WebSocket traffic
                // get identical timeouts and interceptors.
                val httpEngine = DefaultHttpEngine(client)
                val webSocketEngine = DefaultWebSocketEngine(client)
                // Appending to an empty list yields a two-element header list that httpHeaders
                // attaches to every request this ApolloClient sends.
                val headers = emptyList<HttpHeader>() +
                    HttpHeader("Accept", "application/json") +
                    HttpHeader("Content-Type", "application/json")
                return ApolloClient.Builder()
                    .serverUrl("https://graphql.anilist.co")
                    .httpEngine(httpEngine)
                    .webSocketEngine(webSocketEngine)
                    .httpHeaders(headers)
                    .build()
            }
            17 -> {
                val scope = o as Scope
                // The limiter comes from fifthApiQualifier, a different qualifier name from the
                // eighthApiQualifier used by kinds 5 and 19.
                return EpisodeApi(client = scope.get<HttpClient>(), episodeLimiter = scope.get<RateLimiter>(DefaultsKeys.fifthApiQualifier))
            }
            18 -> {
                val scope = o as Scope
                // JikanClient resolves the client under linkClientQualifier instead of the default
                // HttpClient.
                return JikanClient(client = scope.get<HttpClient>(DefaultsKeys.linkClientQualifier))
            }
            19 -> {
                val scope = o as Scope
                // Kinds 5 and 19 resolve the same eighthApiQualifier limiter, so if that limiter
                // is registered as a single both draw from one budget.
                return AniListRemoteSource(apolloClient = scope.get<ApolloClient>(), rateLimiter = scope.get<RateLimiter>(DefaultsKeys.eighthApiQualifier))
            }
            20 -> {
                val scope = o as Scope
                // PageSource and ListSource (kind 21) pair the default client with limiters under
                // sixthApiQualifier and seventhApiQualifier respectively.
                return PageSource(client = scope.get<HttpClient>(), pageLimiter = scope.get<RateLimiter>(DefaultsKeys.sixthApiQualifier))
            }
            21 -> {
                val scope = o as Scope
                return ListSource(client = scope.get<HttpClient>(), listaLimitante = scope.get<RateLimiter>(DefaultsKeys.seventhApiQualifier))
            }
            22 -> {
                val scope = o as Scope
                return MediaRepository(client = scope.get<HttpClient>())
            }
            23 -> {
                val date = o as String
                val count = o1 as Int
                // Kinds 23, 26 and the fallback take a String then an Int; the Int is printed
                // through toString, so zero or negative counts appear as is.
                return "\u043b\u0443\u0447\u0448\u0438\u0439 \u0434\u0435\u043d\u044c \u2014 $date ($count)"
            }
            24 -> {
                // Kinds 24 and 27 expect two Ints: 3 and 10 give "Added recently: 3 of 10";
                // nothing checks that the first is at most the second.
                return "Added recently: ${o as Int} of ${o1 as Int}"
            }
            25 -> {
                val recent = o as String
                val overall = o1 as String
                // Kinds 25 and 28 take both ratings as already formatted Strings, so rounding and
                // decimal separators are left to the caller.
                return "Average rating: $recent now \u00b7 $overall overall"
            }
            26 -> {
                val month = o as String
                val count = o1 as Int
                return "\u043f\u0438\u043a \u2014 $month, $count"
            }
            27 -> {
                return "\u0414\u043e\u0431\u0430\u0432\u043b\u0435\u043d\u043e \u043d\u0435\u0434\u0430\u0432\u043d\u043e: ${o as Int} \u0438\u0437 ${o1 as Int}"
            }
            28 -> {
                val recent = o as String
                val overall = o1 as String
                return "\u0421\u0440\u0435\u0434\u043d\u044f\u044f \u043e\u0446\u0435\u043d\u043a\u0430: $recent \u0441\u0435\u0439\u0447\u0430\u0441 \u00b7 $overall \u0432 \u0446\u0435\u043b\u043e\u043c"
            }
            else -> {
                // Every kind outside 0 to 28, negatives included, lands here; for example "Mon"
                // and 4 give "best day — Mon (4)", so a mistyped kind yields this label or a
                // ClassCastException rather than an error naming the kind.
                val date = o as String
                val count = o1 as Int
                return "best day \u2014 $date ($count)"
            }
        }
    }
}
