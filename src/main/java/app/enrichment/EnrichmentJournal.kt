/*
 * Records, per title, when each update source was last stamped, as a JSON map of title to source
 * name to millis in the app's files directory; persistPending stamps, saveSources prunes and
 * loadRecentSources reads back fresh entries.
 */
package app.enrichment

import android.content.Context
import data.JsonFileStore
import java.io.File
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

internal class EnrichmentJournal(context: Context) {
    private val store = JsonFileStore<Map<String, Long>>(
        file = File(context.filesDir, "enrichment_gap_journal.json"),
        serializer = MapSerializer(String.serializer(), Long.serializer()),
        tag = "EnrichmentJournal",
    )

    /**
     * Reloads from disk first, then drops unparseable names, disabled sources and entries at least
     * 14 days old.
     */
    suspend fun loadRecentSources(title: String, now: Long): Set<DockUpdater> {
        store.load()
        val map = store.get(title) ?: return emptySet()
        return map.entries
            .filter { (_, ts) -> now - ts < SOURCE_EXPIRY_MS }
            .mapNotNull { (name, _) -> runCatching { DockUpdater.valueOf(name) }.getOrNull() }
            .filter { it.isEnabled }
            .toSet()
    }

    suspend fun saveSources(title: String, sources: Set<DockUpdater>) {
        store.update { all ->
            val current = all ?: emptyMap()
            val names = sources.map { it.name }.toSet()
            // Old timestamps survive unchanged; unrecorded sources are not added, and a title left
            // empty is removed.
            val kept = current[title].orEmpty().filterKeys { it in names }
            if (kept.isEmpty()) current - title
            else current + (title to kept)
        }
    }

    suspend fun persistPending(title: String, pending: MutableSet<DockUpdater>, nowMs: Long) {
        val enabled = pending.filter { it.isEnabled }
        if (enabled.isEmpty()) return
        store.update { all ->
            val current = all ?: emptyMap()
            // Each enabled source gets nowMs, replacing any earlier time under the same name.
            val entry = current[title].orEmpty() + enabled.associate { it.name to nowMs }
            current + (title to entry)
        }
    }

    companion object {
        /** Sources recorded longer ago than this (14 days) are ignored. */
        private const val SOURCE_EXPIRY_MS: Long = 14L * 24 * 60 * 60 * 1000
    }
}
