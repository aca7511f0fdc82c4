/*
 * Finds newer English chapters for a title by matching it to a catalog entry and filtering that
 * entry's chapter feed. Matches persist in a JSON file store, and a negative result is not retried
 * for twelve hours. Chapter feeds stay in memory for ten minutes per id. Remote calls run under
 * timeouts, and a timeout or failed lookup gives an empty result rather than an error.
 */
package app.manga.tail

import android.util.Log
import app.data.JsonFileStore
import app.manga.prefetch.MangaSource
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.ja.EnMatch
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.withTimeoutOrNull

class MangaRepository(
    private val catalog: ICatalogService,
    private val source: MangaSource,
    private val natives: CachedTitleRepository,
    private val store: JsonFileStore<EnMatch>,
) {
    private val clock: () -> Long = { System.currentTimeMillis() }
    /**
     * Maps a manga id to the time of its fetch and the chapter list it returned.
     */
    private val chapterCache = ConcurrentHashMap<String, Pair<Long, List<MangaChapter>>>()


    /** Every remote hop is bounded by a timeout. */
    suspend fun findChapters(title: String, genres: List<String>, lastChecked: Double, allowFetch: Boolean): List<MangaChapter> {
        val cached = store.get(title)
        val match = when {
            cached?.mangaId != null -> cached // stored positive match
            // A stored entry without mangaId is a negative result, so no lookup is made within 12
            // hours of its checkedAt.
            cached != null && clock() - cached.checkedAt < NEGATIVE_MATCH_TTL_MS -> null // recent negative result
            !allowFetch -> null
            else -> lookupMatch(title, genres) ?: return emptyList()
        } ?: return emptyList()
        return selectChapters(match, lastChecked)
    }

    /** Resolves the title through the native entry, then the catalog; the outcome is stored either way. */
    suspend fun lookupMatch(title: String, genres: List<String>): EnMatch? {
        val id = natives.lookup(title, genres)?.mangaDexId
        val manga = id?.let {
            // CancellationException is rethrown so coroutine cancellation still propagates. Other
            // failures are logged and treated as no match, and a timeout also yields null.
            runCatching { withTimeoutOrNull(REMOTE_HOP_MS) { catalog.getMangaById(it) } }
                .onFailure { if (it is CancellationException) throw it }
                .onFailure { Log.w("EnTail", "mangadex lookup failed: ${it.message}") }
                .getOrNull()
        }
        val match = EnMatch(mangaId = manga?.id, title = manga?.title, checkedAt = clock())
        // Nothing is stored when the native lookup gave no id, so such a title is looked up again
        // on the next fetch.
        if (manga != null || id != null) store.update { it + (title to match) }
        return match.takeIf { it.mangaId != null }
    }

    suspend fun selectChapters(match: EnMatch, lastChecked: Double): List<MangaChapter> {
        val all = cachedChapterFeed(requireNotNull(match.mangaId))
            .filter { it.language == "en" && !it.isOneShot && it.number != null && it.number > lastChecked }
        // Among duplicate numbers the latest upload wins; for example, two 12.0 chapters dated 100
        // and 200 keep the one dated 200.
        return all.groupBy { it.number }.map { it.value.maxBy { ch -> ch.dateUpload } }.sortResults()
    }

    private suspend fun cachedChapterFeed(mangaId: String): List<MangaChapter> {
        val now = clock()
        chapterCache[mangaId]?.takeIf { now - it.first < CHAPTER_FEED_TTL_MS }?.let { return it.second }
        // A timed-out fetch is not cached, so the next call tries the catalog again.
        val fresh = withTimeoutOrNull(CHAPTER_FEED_TIMEOUT_MS) { catalog.getChapterFeed(mangaId) } ?: return emptyList()
        chapterCache[mangaId] = now to fresh
        return fresh
    }

    private companion object {
        const val NEGATIVE_MATCH_TTL_MS = 43_200_000L
        const val REMOTE_HOP_MS = 15_000L
        const val CHAPTER_FEED_TTL_MS = 600_000L
        const val CHAPTER_FEED_TIMEOUT_MS = 25_000L
    }
}
