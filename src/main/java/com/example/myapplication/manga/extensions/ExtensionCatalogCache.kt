/*
 * Loads the list of installable extensions, serving a copy kept in memory while it is younger than
 * the freshness window and otherwise fetching the remote index. A successful fetch updates both
 * the memory copy and a JSON file on disk. When the network fails, the code falls back to the
 * memory copy at any age, then to the disk file, and only then throws. Remote indexes are filtered
 * and sorted before they are cached, so both cached copies hold only entries that passed the
 * filter.
 */
package com.example.myapplication.manga.extensions

import android.util.Log
import app.extension.ExtensionRepo
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlin.io.readText
import kotlin.io.writeText
import okhttp3.OkHttpClient
import okhttp3.Request

class ExtensionCatalogCache(
    private val client: OkHttpClient,
    private val cacheFile: File,
    private val repository: ExtensionRepo,
) {
    /**
     * Serializes loads, so concurrent callers never fetch at the same time; a caller that was
     * waiting then finds the fresh memory copy.
     */
    private val mutex = Mutex()

    @Volatile
    private var cachedCatalog: List<CatalogExtension>? = null

    @Volatile
    private var lastFetchTime = 0L

    suspend fun loadCatalog(forceRefresh: Boolean = false): List<CatalogExtension> = mutex.withLock {
        withContext(Dispatchers.IO) {
            val now = System.currentTimeMillis()
            val cached = cachedCatalog
            // The in-memory catalog stays fresh for 6 hours
            if (!forceRefresh && cached != null && now - lastFetchTime < 21_600_000L) {
                return@withContext cached
            }

            // A failed disk write is caught by the inner runCatching, so a fetched catalog is
            // still returned even when it cannot be written to disk.
            val fetched = runCatching { fetchIndex() }
                .onSuccess { extensions ->
                    cachedCatalog = extensions
                    lastFetchTime = now
                    runCatching {
                        cacheFile.parentFile?.mkdirs()
                        cacheFile.writeText(json.encodeToString(ListSerializer(CatalogExtension.serializer()), extensions))
                    }
                }
                .onFailure { error ->
                    Log.w("ExtensionCatalog", "Catalog fetch failed", error)
                }
                .getOrNull()

            if (fetched != null) {
                return@withContext fetched
            }

            // After a failed fetch, a stale memory copy is returned regardless of its age, even
            // when forceRefresh is set.
            cachedCatalog?.let { return@withContext it }

            // The disk file is read only when memory holds nothing, such as after a process
            // restart; a missing file or invalid JSON yields null.
            val diskCached = runCatching {
                cacheFile.takeIf { it.exists() }?.readText()
                    ?.let { json.decodeFromString(ListSerializer(CatalogExtension.serializer()), it) }
            }.getOrNull()

            if (diskCached != null) {
                cachedCatalog = diskCached
                return@withContext diskCached
            }

            // Reached only when the network, memory and disk all gave nothing.
            throw IOException("Extension catalog is unavailable")
        }
    }

    private fun fetchIndex(): List<CatalogExtension> {
        var lastError: Exception? = null
        // URLs are tried in order, and the first one that answers successfully and parses is
        // returned at once; each failure records its error and moves on to the next URL.
        repository.indexUrls.forEach { indexUrl ->
            val response = try {
                client.newCall(Request.Builder().url(indexUrl).build()).execute()
            } catch (e: Exception) {
                lastError = e
                return@forEach
            }

            return try {
                response.use { successResponse ->
                    if (!successResponse.isSuccessful) {
                        throw IOException("HTTP ${successResponse.code} for $indexUrl")
                    }
                    parseIndex(successResponse.body!!.string())
                }
            } catch (e: Exception) {
                lastError = e
                return@forEach
            }
        }
        // Rethrows the error from the last URL that failed, or throws an IOException when the list
        // of URLs is empty.
        throw lastError ?: IOException("No index URL")
    }

    private fun parseIndex(body: String): List<CatalogExtension> {
        val index = json.decodeFromString<ExtensionCatalog.IndexDto>(body)
        // A blank signing key is accepted, while a non-blank key must equal the fixed value,
        // compared ignoring case.
        if (index.signingKey.isNotBlank() && !index.signingKey.equals("9add655a78e96c4ec7a53ef89dccb557cb5d767489fac5e785d671a5a75d4da2", ignoreCase = true)) {
            throw IOException("Unexpected signing key in Keiyoushi index")
        }

        // An entry is dropped when its library version is unsupported, when it carries the NSFW
        // warning, when its APK URL is not https, or when its version code does not parse as a
        // Long.
        return index.extensionList.extensions.mapNotNull { extension ->
            if (extension.extensionLib !in ExtensionRepo.SUPPORTED_VERSIONS || extension.contentWarning == "CONTENT_WARNING_NSFW") {
                return@mapNotNull null
            }
            val apk = extension.resources.apkUrl.takeIf { it.startsWith("https://") } ?: return@mapNotNull null
            CatalogExtension(
                packageName = extension.packageName,
                name = extension.name,
                apkUrl = apk,
                iconUrl = extension.resources.iconUrl,
                versionCode = extension.versionCode.content.toLongOrNull() ?: return@mapNotNull null,
                versionName = extension.versionName,
                languages = extension.sources.map { it.language }.distinct(),
                contentWarning = extension.contentWarning,
            )
        }.sortedWith(compareBy({ if ("en" in it.languages) 0 else 1 }, { it.name.lowercase() }))
    }

    companion object {
        /**
         * Unknown fields in the index are ignored; coerceInputValues replaces nulls with declared
         * defaults for non-nullable fields that have them.
         */
        private val json = Json {
            ignoreUnknownKeys = true
            coerceInputValues = true
            encodeDefaults = false
        }
    }
}
