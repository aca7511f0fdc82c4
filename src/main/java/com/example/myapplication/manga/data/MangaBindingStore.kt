/*
 * Keeps one MangaBinding per anime id in a JSON file in the app's files directory; each change
 * goes through the store's update, which is handed the current map and returns its replacement.
 */
package com.example.myapplication.manga.data

import android.content.Context
import app.data.JsonFileStore
import java.io.File

class MangaBindingStore(context: Context) {
    private val store = JsonFileStore(
        file = File(context.filesDir, "manga_bindings_v1.json"),
        serializer = MangaBinding.serializer(),
        tag = "MangaBindingStore",
    )

    val bindings = store.entries

    fun findBinding(animeId: String): MangaBinding? = store.get(animeId)

    suspend fun saveBinding(binding: MangaBinding) {
        // A second save with the same animeId replaces the earlier binding.
        store.update { current ->
            current.toMutableMap().apply { put(binding.animeId, binding) }
        }
    }

    suspend fun removeBinding(animeId: String) {
        store.update { current ->
            current.toMutableMap().apply { remove(animeId) }
        }
    }

    suspend fun updateCoverUrl(animeId: String, coverUrl: String?) {
        // No binding means no write; a null coverUrl clears the stored cover.
        val existing = findBinding(animeId) ?: return
        saveBinding(existing.copy(coverUrl = coverUrl))
    }

    /** Sets the language the bound manga's chapters are shown in; no binding, no change. */
    suspend fun updateBinding(animeId: String, language: String) {
        val existing = findBinding(animeId) ?: return
        saveBinding(existing.copy(language = language))
    }

    /** Re-reads the stored file. */
    suspend fun load() = store.load()

    suspend fun clearAll() {
        // Replaces the whole map, so every binding is dropped.
        store.update { emptyMap() }
    }
}
