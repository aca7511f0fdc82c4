/*
 * Keeps the installed sources in memory as a state flow and stores them as a JSON list in the
 * app's files directory. Every public operation first loads the file once, then changes the list
 * under a mutex and rewrites the whole file, so collectors of sources see each change. The
 * in-memory list is the one the rest of the class reads and updates.
 */
package com.example.myapplication.media.source.movieseries.custom

import android.content.Context
import app.anilist.JsonConfig
import app.sourceimport.ImportedSourceRegistry
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer

class CustomMovieSeriesSource(context: Context) : ImportedSourceRegistry {
    private val json = JsonConfig.strictJson
    private val customSourcesFile = File(context.filesDir, "custom_sources.json")
    private val listSerializer = ListSerializer(InstalledSource.serializer())
    private val mutableSources = MutableStateFlow<List<InstalledSource>>(emptyList())
    val sources: StateFlow<List<InstalledSource>> = mutableSources.asStateFlow()

    /**
     * Read outside the lock on the fast path; being volatile, a true written after loading is seen
     * by other threads, which then skip the mutex.
     */
    @Volatile
    private var loaded = false
    private val mutex = Mutex()
    private val clock: () -> Long = System::currentTimeMillis

    override suspend fun getSources(): List<InstalledSource> {
        ensureLoaded()
        return mutableSources.value
    }

    override suspend fun saveSource(source: InstalledSource): InstalledSource {
        ensureLoaded()
        val now = clock()
        // The timestamp is always replaced, so saving an existing key again moves that entry to
        // the end of the list with a new time.
        val savedSource = source.copy(
            installedAt = now
        )
        mutex.withLock {
            // Replace any existing entry with the same key and append the saved one.
            mutableSources.value = mutableSources.value.filterNot { it.key == savedSource.key } + savedSource
            saveToFile(mutableSources.value)
        }
        return savedSource
    }

    override suspend fun removeSource(key: String) {
        ensureLoaded()
        mutex.withLock {
            mutableSources.value = mutableSources.value.filterNot { it.key == key }
            saveToFile(mutableSources.value)
        }
    }

    override suspend fun setSourceEnabled(key: String, enabled: Boolean) {
        ensureLoaded()
        mutex.withLock {
            // An unknown key leaves the list unchanged but still rewrites the file.
            mutableSources.value = mutableSources.value.map { source ->
                if (source.key == key) source.copy(enabled = enabled) else source
            }
            saveToFile(mutableSources.value)
        }
    }

    private suspend fun ensureLoaded() {
        if (loaded) return
        mutex.withLock {
            // Checked again inside the lock: when two callers both see false, the second returns
            // here once the first has finished loading.
            if (loaded) return
            mutableSources.value = withContext(Dispatchers.IO) {
                if (!customSourcesFile.exists()) {
                    emptyList()
                } else {
                    // A malformed file is copied aside before loading as an empty list, so the
                    // next save does not lose its contents; if it cannot be copied, loading fails.
                    runCatching { json.decodeFromString(listSerializer, customSourcesFile.readText()) }
                        .getOrElse {
                            customSourcesFile.copyTo(File(customSourcesFile.path + ".bak"), overwrite = true)
                            emptyList()
                        }
                }
            }
            // Set only after loading succeeds; if the backup copy throws, the flag stays false and
            // the next call tries to load again.
            loaded = true
        }
    }

    private suspend fun saveToFile(sources: List<InstalledSource>) {
        withContext(Dispatchers.IO) {
            // Runs only while the caller holds the mutex, so two writes never interleave in the
            // file.
            customSourcesFile.writeText(json.encodeToString(listSerializer, sources))
        }
    }
}
