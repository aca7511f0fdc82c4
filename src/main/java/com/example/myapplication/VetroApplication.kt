package com.example.myapplication

import android.app.Application
import android.content.Context
import ai.provider.AiEndpoint
import ai.provider.AiProvider
import ai.provider.FailoverRouter
import app.biometriclock.LockOverlayManager
import app.compose2.ContextFactory
import app.di.SessionModule
import app.di.prefsOptions
import app.di2.networkModule
import app.draw.AppCoroutineScope
import app.playback.sync.EpisodeProgressStore
import app.titlesearch.TitleMatcher
import app.flow.ops.TranslateConfig
import app.repository.AppUpdateRepository
import app.update.ApkDownloader
import app.update.AppUpdater
import app.update.CookieStore
import app.update.DownloadManager
import app.update.NetworkMonitor
import app.update.NetworkMonitor2
import java.io.File
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import app.streak.StreakManager

class VetroApplication : Application(), SingletonImageLoader.Factory {
    override fun newImageLoader(context: Context): ImageLoader {
        val builder = ImageLoader.Builder(context)
        builder.components {
            // Network images go through the OkHttpClient that Koin holds, so they share its cache
            // and interceptors.
            add(OkHttpNetworkFetcherFactory(callFactory = { GlobalContext.get().get<OkHttpClient>() }))
        }
        builder.memoryCache { ContextFactory(context, 1).invoke() as MemoryCache }
        builder.diskCache { ContextFactory(context, 2).invoke() as DiskCache }
        return builder.build()
    }

    override fun onCreate() {
        super.onCreate()

        LockOverlayManager.install(this)

        startKoin {
            androidContext(this@VetroApplication)
            // appModule (app/di/AppModule.kt, not in the build yet) holds the app scope's one definition and those of the
            // progress store, the title matcher, the AI router and the self-update; until it loads here, the start
            // declares those singles itself.
            modules(
                networkModule,
                prefsOptions,
                SessionModule.create(),
                module {
                    single { AppCoroutineScope() }
                    single { EpisodeProgressStore(get(named("playback")), get(named("settings"))) }
                    single { TitleMatcher(androidContext()) }
                    // The AI provider router (TitleDubbingWorker resolves FailoverRouter).
                    single { AiEndpoint(get()) }
                    single { AiProvider(get()) }
                    single { FailoverRouter(get(), get(), get()) }
                    // The self-update (AppUpdateWorker resolves AppUpdater).
                    single { TranslateConfig(get()) }
                    single { CookieStore(get()) }
                    single { ApkDownloader(get(), File(androidContext().filesDir, "updates")) }
                    single { NetworkMonitor2(androidContext()) }
                    single { NetworkMonitor(androidContext()) }
                    single { DownloadManager(androidContext()) }
                    single { AppUpdateRepository(get(), get(named("settings"))) }
                    single { AppUpdater(androidContext(), get(), get(), get(), get(), get(), get(), get(named("settings")), get<AppCoroutineScope>()) }
                },
            )
        }

        val koin = GlobalContext.get()
        val streakManagerInstance = koin.get<StreakManager>()
        streakManagerInstance.start()

        val scope = koin.get<AppCoroutineScope>() as CoroutineScope
        scope.launch {
            preloadWebR(this@VetroApplication)
        }
    }
}
