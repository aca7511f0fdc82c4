package com.example.myapplication.manga.extensions

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.extension.ExtensionRepo
import app.manga.source.MangaSourceEngine
import app.net.StubRoute
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.StubServer

/**
 * Job 30: an extension of the Keiyoushi index (the raw GitHub stand-in) installs: its APK (the stand-in MangaFire APK,
 * stubs/extensions) is downloaded, its sources load (the English one, for the English title language) and search;
 * its source answers the engine's search; uninstalling removes it and its file.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExtensionInstallTest {

    @Test
    fun extensionInstallsFromTheIndex() = StubServer().start().use {
        val context = RuntimeEnvironment.getApplication()
        val http = OkHttpClient.Builder().addInterceptor(StubRoute).build()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val settings = PreferenceDataStoreFactory.create(scope = scope) { File(context.filesDir, "settings_prefs.preferences_pb") }
        val manager = ExtensionManager(context, http, settings)
        runBlocking {
            val catalog = ExtensionCatalogCache(http, File(context.filesDir, "manga_extensions/catalog_v1.json"), ExtensionRepo.DEFAULT).loadCatalog()
            val entry = catalog.first { it.packageName == "eu.kanade.tachiyomi.extension.all.mangafire" }

            val loaded = manager.installExtension(entry).getOrThrow()
            assertNull(loaded.loadError)
            assertEquals(listOf("MangaFire"), loaded.sources.map { it.name })
            assertEquals(setOf("eu.kanade.tachiyomi.extension.all.mangafire"), manager.installed.value.keys)
            val apk = File(context.filesDir, "manga_extensions/tachiyomi-all.mangafire-v1.6.12.apk")
            assertTrue(apk.isFile)

            // The installed source answers the engine's search, as the app's extension sources do.
            val engine = MangaSourceEngine(emptyList(), emptyList()) { manager.getInstalledSources() }
            val found = engine.search("frieren").single()
            assertEquals("MangaFire", found.sourceName)
            assertEquals(listOf("Frieren: Beyond Journey's End"), found.items.map { it.title })

            manager.uninstallExtension(entry.packageName)
            assertTrue(manager.installed.value.isEmpty())
            assertTrue(!apk.exists())
        }
        scope.cancel()
    }
}
