package com.example.myapplication.media.ui

import app.anilist.AniListRemoteSource
import app.anilist.RateLimiter
import app.data.SeasonEpisodesStore
import app.media2.AnimeSkipClient
import app.media2.CachedHttp
import app.media2.IntroDbSegments
import app.media2.ModelSort
import app.net.StubRoute
import app.skip.AniSkipApi
import app.skip.SegmentResolver
import app.skip.SkipSegmentLoader
import app.skip.SkipSegmentSource
import android.content.Context
import com.apollographql.apollo.ApolloClient
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import okhttp3.OkHttpClient
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.cast.ActivityViewModel
import app.cast.ProxySession
import app.proxy.RemoteApi
import app.upnp.RendererDiscovery
import com.example.myapplication.media.prefs.PlayerPreferenceStore
import java.io.File
import org.koin.dsl.module
import org.koin.core.qualifier.named
import app.data.DatabaseMigrator
import app.data.LocalDataSource
import app.episodes2.MediaRepository
import app.media.gateway.MediaGateway
import app.media.gateway.Resolver
import app.ops.SmotrimProvider
import com.example.myapplication.media.source.movieseries.MovieSeriesSource

/** The skip segment loader of the stream player, as the app builds it, its clients routed to the stand-ins. */
fun skipLoader(context: Context): SkipSegmentLoader {
    val ok = OkHttpClient.Builder().addInterceptor(StubRoute).build()
    val ktor = HttpClient(OkHttp) { engine { preconfigured = ok } }
    val cached = CachedHttp(ktor, null, ModelSort())
    val aniList = AniListRemoteSource(ApolloClient.Builder().serverUrl("https://graphql.anilist.co").build(), RateLimiter(2.0, 1.0))
    return SkipSegmentLoader(
        AniSkipApi(ktor, SegmentResolver(aniList, SeasonEpisodesStore(context))),
        SkipSegmentSource(AnimeSkipClient(cached, RateLimiter(2.0, 0.5)), IntroDbSegments(cached, RateLimiter(3.0, 1.0))),
    )
}

/**
 * The player's choices store, the app's cast state, the library and the media gateway over the smotrim.ru source,
 * as the app's Koin modules build them.
 */
fun playerModule(context: Context) = module {
    single(named("settings")) { PreferenceDataStoreFactory.create { File(context.filesDir, "settings-${System.nanoTime()}.preferences_pb") } }
    single { LocalDataSource(DatabaseMigrator(context)) }
    single<Resolver> {
        val ktor = HttpClient(OkHttp) { engine { preconfigured = OkHttpClient.Builder().addInterceptor(StubRoute).build() } }
        MediaGateway(context, MediaRepository(listOf(SmotrimProvider(ktor)), MovieSeriesSource(context)), get(named("settings")))
    }
    single { PlayerPreferenceStore(PreferenceDataStoreFactory.create { File(context.filesDir, "choices-${System.nanoTime()}.preferences_pb") }) }
    single { ActivityViewModel(context, listOf(RendererDiscovery(context, OkHttpClient())), ProxySession(RemoteApi(OkHttpClient()), OkHttpClient()), get()) }
}
