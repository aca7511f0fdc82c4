/*
 * Remembers in a JSON file in app storage which keys recently failed a lookup, storing per key the
 * media type, time and reason. Both public calls take the mutex, then read through an in-memory
 * map that is filled from the file on first use. recordMiss replaces that map and rewrites the
 * whole file.
 */
package com.example.myapplication.data.local

import android.content.Context
import app.anilist.JsonConfig
import app.recommend.Ledger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

class LocalDao(context: Context) : Ledger {
    private val file = File(context.filesDir, "tmdb_id_misses.json")
    private val mutex = Mutex()
    private val mapSerializer = MapSerializer(String.serializer(), TmdbIdMiss.serializer())
    /**
     * Null until the first load; after that, reads are served from this map and the file is not
     * read again.
     */
    private var cache: Map<String, TmdbIdMiss>? = null

    /**
     * True only if the stored entry also has the same mediaType; e.g. a miss at 0 ms is still
     * recent at nowMs 1_209_599_999 but not at 1_209_600_000.
     */
    override suspend fun isRecentMiss(key: String, mediaType: String, nowMs: Long): Boolean {
        return mutex.withLock {
            val entry = load()[key]
            // A recorded miss counts for 14 days.
            entry != null &&
                entry.mediaType == mediaType &&
                nowMs - entry.lastAttemptMs < 1_209_600_000L
        }
    }

    override suspend fun recordMiss(key: String, mediaType: String, nowMs: Long, reason: String) {
        mutex.withLock {
            val current = load()
            // Recording an existing key replaces its entry, so only the latest attempt is kept.
            val next = current + (key to TmdbIdMiss(lastAttemptMs = nowMs, mediaType = mediaType, reason = reason))
            replaceCache(next)
        }
    }

    /**
     * Runs only inside the mutex. A missing or undecodable file gives an empty map, which is then
     * cached.
     */
    private suspend fun load(): Map<String, TmdbIdMiss> {
        cache?.let { return it }
        val loaded = withContext(Dispatchers.IO) {
            if (!file.exists()) return@withContext emptyMap()
            runCatching {
                JsonConfig.lenientJson.decodeFromString(mapSerializer, file.readText())
            }.getOrDefault(emptyMap())
        }
        cache = loaded
        return loaded
    }

    /**
     * The cache is set before the write, so it keeps the new entry even if writing throws.
     */
    private suspend fun replaceCache(next: Map<String, TmdbIdMiss>) {
        cache = next
        withContext(Dispatchers.IO) {
            file.writeText(JsonConfig.lenientJson.encodeToString(mapSerializer, next))
        }
    }
}
