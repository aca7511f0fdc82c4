package app.data

import android.content.Context
import app.anilist.Language
import app.library.model.Anime
import com.example.myapplication.domain.enrichment.weblinks.ResolvedWebLink
import com.example.myapplication.domain.enrichment.weblinks.WebLinksEntry
import java.io.File
import kotlinx.coroutines.flow.StateFlow

/** The store's name in the Koin wiring. */
typealias ConfigStore = WebLinksStore

/**
 * Web links found for each anime, by anime id: Russian and English lists, each with its resolve
 * time and its count of empty results in a row.
 */
class WebLinksStore(context: Context) {
    private val store = JsonFileStore<WebLinksEntry>(
        file = File(context.filesDir, "web_links_v1.json"),
        serializer = WebLinksEntry.serializer(),
        tag = "WebLinksStore",
    )

    val entries: StateFlow<Map<String, WebLinksEntry>> = store.entries

    fun get(animeId: String): WebLinksEntry? = store.get(animeId)

    /** The links of [animeId] for [language]; empty when none were found yet. */
    fun linksFor(animeId: String, language: Language): List<String> {
        val entry = store.get(animeId) ?: return emptyList()
        return if (language == Language.RU) entry.ruLinks else entry.enLinks
    }

    /**
     * True when links for [language] were resolved within the freshness window: a week after a
     * hit, longer after each empty result in a row (up to eight weeks).
     */
    fun isFresh(animeId: String, language: Language, now: Long = System.currentTimeMillis()): Boolean {
        val entry = store.get(animeId) ?: return false
        val (resolvedAt, emptyStreak) = if (language == Language.RU) {
            entry.ruResolvedAt to entry.ruEmptyStreak
        } else {
            entry.enResolvedAt to entry.enEmptyStreak
        }
        if (resolvedAt <= 0L) return false
        return now - resolvedAt < FRESH_MS * (1 shl emptyStreak.coerceIn(0, 3))
    }

    /** Stores the addresses of [resolved] for [language]; an empty list counts one more empty result in a row. */
    suspend fun upsert(animeId: String, language: Language, resolved: List<ResolvedWebLink>) {
        val links = resolved.map { it.url }
        val now = System.currentTimeMillis()
        store.update { entries ->
            val entry = entries[animeId] ?: WebLinksEntry(animeId)
            val updated = if (language == Language.RU) {
                entry.copy(ruLinks = links, ruResolvedAt = now, ruEmptyStreak = if (links.isEmpty()) entry.ruEmptyStreak + 1 else 0)
            } else {
                entry.copy(enLinks = links, enResolvedAt = now, enEmptyStreak = if (links.isEmpty()) entry.enEmptyStreak + 1 else 0)
            }
            entries + (animeId to updated)
        }
    }

    /** Drops the entries of anime no longer in [library]. */
    suspend fun prune(library: List<Anime>) {
        val ids = library.mapTo(HashSet()) { it.id }
        store.update { entries -> entries.filterKeys { it in ids } }
    }

    suspend fun load() {
        store.load()
    }

    suspend fun ensureLoaded() = load()

    suspend fun flush() {
        store.flush()
    }

    private companion object {
        const val FRESH_MS = 7L * 24 * 60 * 60 * 1000
    }
}
