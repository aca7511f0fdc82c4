/*
 * Caches one generated stats explanation per media kind and language in a JSON file store. Each
 * read loads the store and returns its snapshot. Each save adds or replaces the entry under the
 * key built from the same pair.
 */
package com.example.myapplication.data.local

import android.content.Context
import app.anilist.Language
import app.data.CacheKeys
import app.data.JsonFileStore
import app.stats2.MediaKind
import java.io.File

class LocalDatabase(context: Context) {
    private val store =
        JsonFileStore<CachedStatsExplanation>(
            file = File(context.filesDir, "stats_explanations_cache.json"),
            serializer = CachedStatsExplanation.serializer(),
            tag = "StatsExplainCache",
        )

    suspend fun loadAll(): Map<String, CachedStatsExplanation> {
        store.load()
        return store.snapshot()
    }

    /**
     * Returns null when the pair has no entry.
     */
    suspend fun getExplanation(
        mediaKind: MediaKind,
        language: Language,
    ): CachedStatsExplanation? = loadAll()[CacheKeys.buildCacheKey(mediaKind, language)]

    suspend fun saveExplanation(
        mediaKind: MediaKind,
        language: Language,
        requestKey: String,
        explanation: String,
    ) {
        // requestKey is stored as contentHash, and the timestamp is taken at save time.
        store.update { it + (CacheKeys.buildCacheKey(mediaKind, language) to
            CachedStatsExplanation(
                cacheKey = CacheKeys.buildCacheKey(mediaKind, language),
                contentHash = requestKey,
                explanation = explanation,
                generatedAtMillis = System.currentTimeMillis(),
            )) }
    }
}
