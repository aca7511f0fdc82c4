/*
 * Resolves web links per language for anime entries through the resolver client and saves them in
 * the store. enrichBatch loads and prunes the store, picks entries not fresh for the language and
 * runs enrichOne on each, with a 300 ms pause between entries. It flushes the store at the end,
 * even on cancellation. enrichOne tries up to three title variants and keeps the first link seen
 * per site key before upserting. The stop callback is checked before each entry and before each
 * query.
 */
package app.enrichment2

import app.anilist.Language
import app.anilist.ResolverClient
import app.data.WebLinksStore
import app.library.model.Anime
import android.util.Log
import com.example.myapplication.domain.enrichment.weblinks.ResolvedWebLink
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class WebLinkEnricher(
    private val resolver: ResolverClient,
    private val store: WebLinksStore,
) {
    /** Counts the entries of [allAnime] whose links are not yet fresh for [language]. */
    fun countStale(allAnime: List<Anime>, language: Language): Int =
        allAnime.count { !store.isFresh(it.id, language) }

    /**
     * Resolve + persist web links for the entries of [allAnime] that are not fresh for [language].
     * Stops at [limit] (null = all) or when [stop] returns true. Returns the number of processed entries.
     */
    suspend fun enrichBatch(allAnime: List<Anime>, language: Language, limit: Int?, stop: () -> Boolean): Int {
        store.ensureLoaded()
        // Pruning runs in NonCancellable, so it completes even if the caller is cancelled at this
        // point.
        withContext(NonCancellable) { store.prune(allAnime) }
        val stale = allAnime.filter { !store.isFresh(it.id, language) }
        // This keeps list order, so a limit of 2 with 5 stale entries takes the first two. A
        // negative limit makes take throw.
        val target = if (limit != null) stale.take(limit) else stale
        Log.i(LOG, "enrichBatch START total=${allAnime.size} stale=${stale.size} target=${target.size} lang=$language limit=$limit")
        var processed = 0
        try {
            for (anime in target) {
                if (stop()) { Log.i(LOG, "enrichBatch STOP requested after $processed"); break }
                try {
                    enrichOne(anime, language, stop)
                } catch (ce: CancellationException) {
                    throw ce
                } catch (e: Exception) {
                    Log.w(LOG, "enrichOne threw for '${anime.title}': ${e.message}")
                }
                // Failed, linkless and stopped-early entries all count as processed.
                processed++
                delay(300)
            }
        } finally {
            // The flush sits in finally under NonCancellable, so links upserted so far are written
            // on normal exit, stop, exception or cancellation.
            withContext(NonCancellable) { store.flush() }
        }
        // The remaining count is rechecked after the flush, using the same freshness test as the
        // selection.
        Log.i(LOG, "enrichBatch DONE processed=$processed remainingStale=${countStale(allAnime, language)}")
        return processed
    }

    suspend fun enrichOne(anime: Anime, language: Language, stop: () -> Boolean): Boolean {
        // Title order depends on the step language; duplicates are dropped case-insensitively.
        val queries = when (language) {
            Language.RU -> listOfNotNull(anime.titleRu, anime.title, anime.titleEn)
            Language.EN -> listOfNotNull(anime.titleEn, anime.title, anime.titleRu)
        }.map { it.trim() }
            .filter { it.isNotBlank() }
            .distinctBy { it.lowercase(Locale.ROOT) }
        Log.i(LOG, "enrichOne id=${anime.id} '${anime.title}' lang=$language queries=$queries")
        val byPlayer = LinkedHashMap<String, ResolvedWebLink>()
        // Only the first MAX_VARIANTS_PER_ENTITY distinct titles are queried.
        byQuery@ for (query in queries.take(MAX_VARIANTS_PER_ENTITY)) {
            if (stop()) break@byQuery
            val resolved = try {
                when (language) {
                    Language.RU -> resolver.resolveRu(query)
                    Language.EN -> resolver.resolveEn(query)
                }
            } catch (ce: kotlinx.coroutines.CancellationException) { throw ce } catch (e: Exception) {
                // A failed query contributes no links.
                Log.w(LOG, "resolve failed id=${anime.id} query='$query': ${e.message}"); emptyList()
            }
            // The first URL per site wins. For example, if query 1 gives sites A and B and query 2
            // gives B and C, then B keeps its query 1 URL and C is added.
            resolved.forEach { byPlayer.putIfAbsent(it.siteKey, ResolvedWebLink(it.siteKey, it.url)) }
            // Once three sites are collected, any remaining title variants are skipped.
            if (byPlayer.size >= 3) break // three distinct sites collected
        }
        val links = byPlayer.values.toList()
        // Persist even if the caller is cancelled.
        withContext(NonCancellable) { store.upsert(anime.id, language, links) }
        Log.i(LOG, "enrichOne STORED id=${anime.id} links=${links.size} sites=${links.map { it.siteKey }}")
        // An empty list is still stored. The result is true only when at least one link was found.
        return links.isNotEmpty()
    }

    companion object {
        private const val LOG = "WebLinkEnrichment"
        private const val MAX_VARIANTS_PER_ENTITY = 3
    }
}
