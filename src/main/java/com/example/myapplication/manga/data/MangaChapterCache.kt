package com.example.myapplication.manga.data

import android.content.Context
import app.data.JsonFileStore
import com.example.myapplication.manga.domain.MangaChapter
import java.io.File

/**
 * Chapter lists cached per (sourceId, mangaKey).
 */
class MangaChapterCache(context: Context) {
    private val store = JsonFileStore(
        file = File(context.filesDir, "manga_chapters_v1.json"),
        serializer = CachedChapters.serializer(),
        tag = "MangaChapterCache",
    )

    val chapters = store.entries

    fun getChapters(sourceId: String, mangaKey: String): CachedChapters? =
        store.get(cacheKey(sourceId, mangaKey))

    suspend fun saveChapters(
        sourceId: String,
        mangaKey: String,
        chapters: List<MangaChapter>,
    ) {
        // An empty list is never cached, and it does not clear an entry that is already stored.
        if (chapters.isEmpty()) return
        val cached = CachedChapters(
            sourceId = sourceId,
            mangaKey = mangaKey,
            chapters = chapters,
            resolvedAt = System.currentTimeMillis(),
        )
        val key = cacheKey(sourceId, mangaKey)
        store.update { current ->
            current.toMutableMap().apply { put(key, cached) }
        }
    }

    /** True when the cached list was resolved less than [FRESH_MS] before [now]. */
    fun isFresh(sourceId: String, mangaKey: String, now: Long): Boolean =
        getChapters(sourceId, mangaKey)?.let { now - it.resolvedAt < FRESH_MS } ?: false

    /** Re-reads the stored file. */
    suspend fun load() = store.load()

    suspend fun removeChapters(sourceId: String, mangaKey: String) {
        val key = cacheKey(sourceId, mangaKey)
        store.update { current ->
            current.toMutableMap().apply { remove(key) }
        }
    }

    companion object {
        /** How long a resolved chapter list is shown without asking the source again: 30 minutes. */
        const val FRESH_MS = 30 * 60 * 1000L

        /**
         * For example, ("src", "abc") gives "src::abc". Ids that contain "::" themselves can give
         * the same key for different pairs.
         */
        fun cacheKey(sourceId: String, mangaKey: String): String = "$sourceId::$mangaKey"
    }
}
