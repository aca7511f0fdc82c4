package com.example.myapplication.manga.translate

import android.content.Context
import com.example.myapplication.manga.data.MangaBindingStore
import app.manga.source.MangaSourceEngine
import java.io.File
import app.data.JsonFileStore
import app.flow.ops.WorkContext

class MangaTranslator(
    context: Context,
    private val bindings: MangaBindingStore,
    private val engine: MangaSourceEngine,
) {
    private val clock: () -> Long = { System.currentTimeMillis() }
    private val cache =
        JsonFileStore(
            File(context.filesDir, "manga_work_context.json"),
            StoredWork.serializer(),
            "MangaWorkContext",
        )

    /**
     * Look up the work context for [glossaryTitle].
     *
     * Not bound: return an empty title with no description (does not remember anything).
     * Cached with a description, or checked within [TTL_MS]: return the bound title with the cached (possibly null) description.
     * Otherwise: fetch the details from [engine], store the description (null if missing or blank) and return it with the bound title.
     */
    suspend fun translate(glossaryTitle: String): WorkContext {
        bindings.load()
        val binding = bindings.findBinding(glossaryTitle) ?: return WorkContext("", null)
        // The file is reloaded before every lookup.
        cache.load()
        // The key joins source and manga ids, so the same manga id from two sources gets separate
        // entries.
        val key = "${binding.sourceId}::${binding.mangaId}"
        val fresh = cache.get(key)
        // A cached description never expires; a cached null is trusted only until TTL_MS has
        // passed since checkedAt.
        if (fresh != null && (fresh.description != null || clock() - fresh.checkedAt < TTL_MS)) {
            return WorkContext(binding.title, fresh.description)
        }
        val ref = binding.toItem()
        // A blank description counts as missing, so it is stored as null.
        val description = engine.getDetails(ref)?.description?.takeIf { it.isNotBlank() }
        // A missing result is also stored with its time, so refetching waits for the TTL.
        cache.update { it + (key to StoredWork(description, clock())) }
        return WorkContext(binding.title, description)
    }

    private companion object {
        /** Seven days in milliseconds. */
        private const val TTL_MS = 604_800_000L
    }
}
