package com.example.myapplication

import android.app.Application
import android.content.Context
import appcore.DecoderFactory
import app.biometriclock.LockOverlayManager
import caches.CacheInitializer
import clip.ShapeClipFunction
import exceptions.SourceUnavailableException
import extensions.ListUtils
import imagecomponents.ComponentLambda
import imageloading.ApiClient3
import imageloading.ImageLoaderBuilder
import app.draw.AppCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shared.AppDeclarationLambda
import shared.KeyedEntry
import app.streak.StreakManager
import support.FactoryAdapter
import za.d_2
import za.r_2
import za.u_2

class VetroApplication : Application(), u_2 {
    override fun a(context: Context): r_2 {
        val builder = ImageLoaderBuilder(context)
        val interceptors = ArrayList<Any?>()
        val mappers = ArrayList<Any?>()
        val keyers = ArrayList<Any?>()
        val factories = ArrayList<Any?>()
        val decoders = ArrayList<Any?>()
        val clipFunction = ComponentLambda(21)
        val factoryAdapter = FactoryAdapter(ShapeClipFunction(clipFunction, 0))
        factories.add(KeyedEntry(19, factoryAdapter, ApiClient3::class))
        val decoderFactory = DecoderFactory(ComponentLambda(22), 0)
        factories.add(KeyedEntry(19, decoderFactory, ApiClient3::class))
        builder.components = d_2(
            ListUtils.copyOf(interceptors),
            ListUtils.copyOf(mappers),
            ListUtils.copyOf(keyers),
            ListUtils.copyOf(factories),
            ListUtils.copyOf(decoders)
        )
        builder.memoryCacheLazy = lazy(CacheInitializer(context, 1))
        builder.diskCacheLazy = lazy(CacheInitializer(context, 2))
        return builder.build()
    }

    override fun onCreate() {
        super.onCreate()

        LockOverlayManager.install(this)

        val declaration = AppDeclarationLambda(this, 14)
        synchronized(ho.a_2.lock) {
            val koinApplication = fo.b_2()
            if (ho.a_2.koin != null) {
                throw SourceUnavailableException(5)
            }
            ho.a_2.koin = koinApplication.koin
            declaration.invoke(koinApplication)
            koinApplication.koin.initialize()
        }

        val koin = ho.a_2.koin ?: throw IllegalStateException("KoinApplication has not been started")
        val rootScope = koin.scopeRegistry.rootScope
        val streakManagerInstance = rootScope.resolve(StreakManager::class, null, null) as StreakManager
        streakManagerInstance.start()

        val scope = koin.scopeRegistry.rootScope.resolve(AppCoroutineScope::class, null, null) as CoroutineScope
        scope.launch {
            preloadWebR(this@VetroApplication)
        }
    }
}
