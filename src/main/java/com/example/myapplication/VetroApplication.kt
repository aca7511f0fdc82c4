package com.example.myapplication

import android.app.Application
import android.content.Context
import com.example.myapplication.worker.AnimeUpdateWorker
import com.example.myapplication.worker.SeasonEpisodesWorker
import app.biometriclock.LockOverlayManager
import app.compose2.ContextFactory
import app.di.SessionModule
import app.di.ViewModelModule
import app.di.appModuleInBuild
import app.features.FeatureModule
import app.di.prefsOptions
import app.di2.networkModule
import app.draw.AppCoroutineScope
import app.sync.CachedImageLoader
import coil3.ImageLoader
import coil3.Uri
import coil3.fetch.Fetcher
import coil3.request.Options
import coil3.SingletonImageLoader
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.example.myapplication.domain.enrichment.LiveMaintenanceWorker
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import app.streak.StreakManager
import app.data.ConfigDefaults
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import recommendations.RecommendationRefresher
import settings.RecommendationSettings

open class VetroApplication : Application(), SingletonImageLoader.Factory {
    override fun newImageLoader(context: Context): ImageLoader {
        val builder = ImageLoader.Builder(context)
        builder.components {
            // Network images go through the OkHttpClient that Koin holds, so they share its cache
            // and interceptors.
            add(OkHttpNetworkFetcherFactory(callFactory = { GlobalContext.get().get<OkHttpClient>() }))
            // Synced covers (collection-attachment://) come from the attachment store, as FetcherFactory's kind 0
            // hands them to CachedImageLoader (FetcherFactory itself stays out: its other kind needs the manga reader's fetcher).
            add(object : Fetcher.Factory<Uri> {
                override fun create(data: Uri, options: Options, imageLoader: ImageLoader): Fetcher? =
                    if (data.scheme == "collection-attachment") CachedImageLoader(data.toString(), options, GlobalContext.get().get()) else null
            }, Uri::class)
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
            // appModule (app/di/AppModule.kt) is another version of the wiring and stays out of the build;
            // appModuleInBuild declares those of its lines whose classes are in the build.
            modules(
                networkModule,
                prefsOptions,
                FeatureModule.create(),
                ViewModelModule.create(),
                SessionModule.create(),
                appModuleInBuild,
            )
        }

        val koin = GlobalContext.get()
        val streakManagerInstance = koin.get<StreakManager>()
        streakManagerInstance.start()
        // The library refresh and season sync run in the background.
        AnimeUpdateWorker.schedule(this)
        SeasonEpisodesWorker.schedule(this)

        val scope = koin.get<AppCoroutineScope>() as CoroutineScope
        scope.launch {
            preloadWebR(this@VetroApplication)
        }
        // The start's deferred work (CoroutineTask 8): five seconds in, the old AI recommendation work is cancelled and
        // the recommendations are refreshed on each change of the library or the language (CoroutineTask 22, 21; the
        // watch history's sync is not in the build), and the library maintenance is kept enqueued every 6 h while online.
        scope.launch {
            delay(5000L)
            val work = WorkManager.getInstance(this@VetroApplication)
            work.cancelUniqueWork("AiRecommendationWork")
            val refresher = koin.get<RecommendationRefresher>()
            if (!refresher.started) {
                refresher.started = true
                val settings = refresher.dataStore.data.map { RecommendationSettings(ConfigDefaults.languageOf(it)) }.distinctUntilChanged()
                refresher.scope.launch {
                    combine(refresher.library.observe(null).debounce(1000L), settings) { items, s -> items to s }
                        .collectLatest { (items, s) -> refresher.refresh(items, s, false) }
                }
            }
            val online = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            work.enqueueUniquePeriodicWork("LiveMaintenancePeriodic", ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequestBuilder<LiveMaintenanceWorker>(6, TimeUnit.HOURS).setConstraints(online).build())
        }
    }
}
