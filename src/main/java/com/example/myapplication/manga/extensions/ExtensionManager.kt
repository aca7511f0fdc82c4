/*
 * Downloads manga extension packages into app-private storage, records them in a JSON store, and
 * publishes the loaded result of each as a state flow keyed by package name. On its first run,
 * initialize reads the persisted records and loads every package concurrently, using source
 * languages chosen from the title-language setting. After that, install and uninstall change both
 * the persisted store and the flow under one shared mutex. A package that fails to load stays in
 * the map, with no sources and an error message.
 */
package com.example.myapplication.manga.extensions

import android.app.Application
import android.util.Log
import app.anilist.Language
import app.data.ConfigDefaults
import app.data.JsonFileStore
import app.extension.ExtensionLoader
import app.extension.ExtensionRepo
import app.extension.LoadedExtension
import app.extension.SourceWrapper
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import prefs.SettingsDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Android glue between the [ExtensionLoader] and app state: install/uninstall,
 * persistence (`installed_v1.json`), downloads, and the loaded-sources flow.
 *
 * Loaded sources are filtered by preferred title language ([resolveLanguages]).
 */
class ExtensionManager(
    private val context: Application,
    private val httpClient: OkHttpClient,
    private val settings: SettingsDataStore,
) {
    /**
     * All APKs and JSON files live here; resolveInExtensionsDir rejects any name that would land
     * outside it.
     */
    private val extensionsDir = File(context.filesDir, "manga_extensions")
    private val catalogLanguages = ExtensionRepo.DEFAULT

    private val installedStore = JsonFileStore(
        file = File(extensionsDir, "installed_v1.json"),
        serializer = InstalledExtension.serializer(),
        tag = "MangaExtensions",
    )

    val store = ExtensionCatalogCache(
        httpClient, File(extensionsDir, "catalog_v1.json"), catalogLanguages,
    )

    /**
     * Guards only the one-time load in initialize.
     */
    private val reloadMutex = Mutex()
    /**
     * Serializes install and uninstall, so their read-modify-write updates of the store and flow
     * do not interleave.
     */
    private val installMutex = Mutex()
    private val installedFlow = MutableStateFlow<Map<String, LoadedExtension>>(emptyMap())
    val installed: StateFlow<Map<String, LoadedExtension>> = installedFlow.asStateFlow()

    /**
     * Volatile so the unlocked check in initialize sees the write made inside the lock.
     */
    @Volatile private var initialized = false

    /**
     * The source languages to load for the user's preferred title language.
     */
    private suspend fun resolveLanguages(): Set<String> =
        if (ConfigDefaults.readLanguage(settings) == Language.RU) {
            // Sources tagged "all" are kept for both language choices.
            setOf("ru", "en", "all")
        } else {
            setOf("en", "all")
        }

    private fun resolveInExtensionsDir(name: String): File {
        // Both paths are canonicalized before the prefix check, so ".." segments are resolved
        // first. For example, "../x.apk" ends up outside base and throws, and "." resolves to base
        // itself and throws. Path.startsWith compares whole path components, so a sibling
        // directory such as "manga_extensions2" does not match.
        val base = extensionsDir.canonicalFile
        val file = File(base, name).canonicalFile
        if (file == base || !file.toPath().startsWith(base.toPath())) {
            throw IllegalArgumentException("Invalid APK file name: $name")
        }
        return file
    }

    /**
     * Never throws. Any failure becomes a LoadedExtension with no sources and the error text in
     * loadError.
     */
    private fun loadExtension(extension: InstalledExtension, enabledLanguages: Set<String>): LoadedExtension {
        return try {
            val apkFile = resolveInExtensionsDir(extension.fileName)
            if (!apkFile.exists()) throw IllegalStateException("APK is missing")

            val allSources = ExtensionLoader.loadSources(context, apkFile)
            // Keep only sources in the enabled languages, falling back to all of them when none match.
            val languageFiltered = allSources.filter { it.lang in enabledLanguages }.ifEmpty { allSources }
            // Example: sources named X(en), X(all) and Y give 3 names but only 2 distinct ones, so
            // every wrapper gets true. A single source is never flagged.
            val hasDuplicateNames = languageFiltered.size > 1 &&
                languageFiltered.map { it.name }.distinct().size < languageFiltered.size

            val sources = languageFiltered.map { SourceWrapper(it, hasDuplicateNames) }
            LoadedExtension(info = extension, sources = sources, loadError = null)
        } catch (e: Throwable) {
            // Catches Throwable, so Errors raised while loading classes are also recorded rather
            // than propagated.
            Log.w("MangaExtensions", "Load ${extension.packageName} failed", e)
            LoadedExtension(
                info = extension,
                sources = emptyList(),
                loadError = e.message ?: e.javaClass.simpleName,
            )
        }
    }

    suspend fun initialize() {
        // Fast path without the lock. The check is repeated inside the lock so that concurrent
        // callers load only once. If loading throws, the flag stays false and the next call
        // retries.
        if (initialized) return
        reloadMutex.withLock {
            if (initialized) return
            withContext(Dispatchers.IO) {
                val languages = resolveLanguages()
                val persisted = installedStore.snapshot()
                val loaded = ConcurrentHashMap<String, LoadedExtension>()
                // Each package loads in its own coroutine on the IO dispatcher. The results are
                // awaited one by one and collected before the map is published.
                persisted.values.map { extension ->
                    async { extension.packageName to loadExtension(extension, languages) }
                }.forEach { deferred ->
                    val (packageName, loadedExtension) = deferred.await()
                    loaded[packageName] = loadedExtension
                }
                // Replaces the whole map rather than merging into it.
                installedFlow.value = loaded
            }
            initialized = true
        }
    }

    suspend fun installExtension(extension: CatalogExtension): Result<LoadedExtension> =
        installMutex.withLock {
            runCatching {
                withContext(Dispatchers.IO) {
                    // Resolved before the download, so a URL whose last segment escapes the
                    // directory fails without writing anything.
                    val apkFile = resolveInExtensionsDir(extension.apkName())
                    try {
                        val response = httpClient.newCall(Request.Builder().url(extension.apkUrl).build()).execute()
                        // A non-success code is thrown into the catch below, which removes any
                        // partially written APK. A null body writes no file.
                        if (!response.isSuccessful) throw Exception("Download failed: ${response.code}")
                        response.body?.byteStream()?.use { input ->
                            apkFile.outputStream().use { output -> input.copyTo(output) }
                        }
                        response.close()
                    } catch (e: Exception) {
                        if (apkFile.exists()) apkFile.delete()
                        throw e
                    }

                    val installedInfo = InstalledExtension(
                        packageName = extension.packageName,
                        name = extension.name,
                        versionCode = extension.versionCode,
                        versionName = extension.versionName,
                        fileName = extension.apkName(),
                        iconUrl = extension.iconUrl,
                        languages = extension.languages,
                    )
                    val enabledLanguages = resolveLanguages()
                    val loadedExtension = loadExtension(installedInfo, enabledLanguages)
                    // The record is persisted and published even when loading failed, so the entry
                    // shows its error. The throw below still makes the Result a failure.
                    installedStore.update { it + (extension.packageName to installedInfo) }
                    installedFlow.update { it + (extension.packageName to loadedExtension) }
                    if (loadedExtension.loadError != null) {
                        throw IllegalStateException(loadedExtension.loadError)
                    }
                    loadedExtension
                }
            }.onFailure { Log.w("MangaExtensions", "Install ${extension.packageName} failed", it) }
        }

    suspend fun uninstallExtension(packageName: String) = installMutex.withLock {
        // The record is read before removal so that its file name is known. An unknown package
        // changes nothing and deletes no file.
        val extension = installedStore.get(packageName)
        installedStore.update { it - packageName }
        installedFlow.update { it - packageName }
        if (extension != null) withContext(Dispatchers.IO) {
            // A stored name that fails the directory check yields null, and no file is deleted.
            runCatching { resolveInExtensionsDir(extension.fileName) }.getOrNull()?.delete()
        }
    }

    /** Catalog entries of the preferred language whose `versionCode` exceeds the installed copy. */
    suspend fun findUpdatable(catalog: List<CatalogExtension>): List<CatalogExtension> {
        // Only "ru" or "en" is used here. "all" is not considered for updates.
        val langTag = if (ConfigDefaults.readLanguage(settings) == Language.RU) "ru" else "en"
        val langPackages = ExtensionRepo.LANGUAGE_PACKAGES[langTag].orEmpty()
        val cat = catalog.associateBy { it.packageName }
        // Catalog entries missing from the language package list are ignored, and the result keeps
        // the list's order.
        val languageCatalog = langPackages.mapNotNull { cat[it] }
        return languageCatalog.filter { c ->
            val local = installedFlow.value[c.packageName]
            // Example: installed versionCode 3 with catalog 4 is included; equal codes are not. A
            // package that is not installed always counts as updatable.
            local == null || c.versionCode > local.info.versionCode
        }
    }

    /** The file name of the extension's APK: the last segment of its URL. */
    private fun CatalogExtension.apkName(): String = apkUrl.substringAfterLast('/')

    /** All sources across every loaded extension. */
    suspend fun getInstalledSources(): List<SourceWrapper> {
        initialize()
        // Extensions that failed to load have empty source lists, so they add nothing to the
        // result.
        return installedFlow.value.values.mapNotNull {
            it.sources
        }.flatten()
    }
}
