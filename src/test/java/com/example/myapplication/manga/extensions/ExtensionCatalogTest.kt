package com.example.myapplication.manga.extensions

import android.app.Application
import app.extension.ExtensionRepo
import app.net.StubRoute
import java.nio.file.Files
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StubServer

/**
 * The extension catalog is read from the Keiyoushi index (stubs/rawgithub/keiyoushi/extensions/repo/index.json):
 * entries of an unsupported library version and adult entries are dropped, English ones come first; with the index
 * gone, the copy saved on disk is used.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExtensionCatalogTest {

    @Test
    fun catalogLoadsFromTheIndex() = runBlocking {
        val file = File(Files.createTempDirectory("ext").toFile(), "catalog_v1.json")
        val catalog = StubServer().start().use {
            ExtensionCatalogCache(OkHttpClient.Builder().addInterceptor(StubRoute).build(), file, ExtensionRepo.DEFAULT).loadCatalog()
        }
        assertEquals(listOf("eu.kanade.tachiyomi.extension.all.mangafire", "eu.kanade.tachiyomi.extension.ru.readmanga"),
            catalog.map { it.packageName })
        assertEquals(12L, catalog[0].versionCode)
        assertEquals(listOf("en", "ja"), catalog[0].languages)

        // No server now: a fresh cache reads the saved copy.
        val offline = StubServer(emptyMap()).start().use {
            ExtensionCatalogCache(OkHttpClient.Builder().addInterceptor(StubRoute).build(), file, ExtensionRepo.DEFAULT).loadCatalog()
        }
        assertEquals(catalog, offline)
    }
}
