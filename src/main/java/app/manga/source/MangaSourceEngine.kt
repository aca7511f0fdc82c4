/*
 * Looks up a manga source by its id and loads chapters, details or page URLs from it, or searches
 * every available source at once. Each load resolves its source through findSource, which checks
 * the built-in list, then the Japanese list, then the extension fetcher. An unknown source yields
 * an empty list or null. Every source call goes through retryWithTimeout, so a slow or throwing
 * source gives null after at most two timed attempts instead of an exception.
 */
package app.manga.source

import android.util.Log
import app.manga.prefetch.MangaSource
import app.manga.prefetch.MangaSourceId
import app.util.ExternalIds
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.domain.MangaItem
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Unified access to manga sources, including sources provided by extensions.
 */
class MangaSourceEngine(
    private val sources: List<MangaSource>,
    private val japaneseSources: List<MangaSource>,
    private val sourceFetcher: suspend () -> List<MangaSource>
) {
    private companion object

    /** Runs [block] with a timeout, up to two attempts; null when every attempt fails or times out. */
    private suspend fun <T> retryWithTimeout(
        sourceName: String,
        operation: String,
        ms: Long,
        block: suspend () -> T
    ): T? {
        // A null result counts as a failed attempt, whether from a timeout or from block itself
        // returning null, so the loop tries again. With ms at 15_000, a hung source takes about 30
        // seconds before null comes back.
        repeat(2) { attempt ->
            try {
                val result = withTimeoutOrNull(ms) {
                    block()
                }
                if (result != null) return result
            } catch (e: Throwable) {
                Log.w("MangaSourceEngine", "$sourceName.$operation failed (attempt ${attempt + 1})", e)
            }
            if (attempt == 1) {
                Log.w("MangaSourceEngine", "$sourceName.$operation gave up after 2 attempts")
            }
        }
        return null
    }

    suspend fun getChapters(item: MangaItem): List<MangaChapter> {
        val source = findSource(item.sourceId) ?: return emptyList()
        // Chapters allow 40 seconds per attempt, so a stuck source can take about 80 seconds in
        // all.
        return (retryWithTimeout(source.name, "chapters", 40_000) { source.loadChapters(item) } ?: emptyList())
            .let(ExternalIds::sortResults)
    }

    suspend fun getDetails(item: MangaItem): MangaItemDetails? {
        val source = findSource(item.sourceId) ?: return null
        return retryWithTimeout(source.name, "details", 15_000) { source.loadDetails(item) }
    }

    suspend fun getPages(chapter: MangaChapter): List<String> {
        val source = findSource(chapter.sourceId) ?: return emptyList()
        return retryWithTimeout(source.name, "pages", 15_000) { source.loadChapterPages(chapter) }.orEmpty()
    }

    suspend fun search(query: String): List<MangaSourceResults> {
        // A blank query returns before any source list is fetched.
        if (query.isBlank()) return emptyList()

        val allSources = fetchSources()
        // Each source becomes a suspend lambda that has not started yet. A source that fails both
        // attempts yields null, which filterNotNull drops.
        val searchTasks = allSources.map { source ->
            suspend {
                retryWithTimeout(source.name, "search", 15_000) { source.searchManga(1, query) }
                    ?.let { items -> MangaSourceResults(source.baseUrl, source.name, items) }
            }
        }
        return searchTasks.awaitAllWithTimeout(
            overallTimeoutMs = 15_000,
            graceMs = 4_000
        ).filterNotNull()
    }

    internal suspend fun fetchSources(): List<MangaSource> {
        val extensionSources = runCatching { sourceFetcher() }.onFailure {
            Log.w("MangaSourceEngine", "Extension sources unavailable", it)
        }.getOrDefault(emptyList())

        // Extension sources come first. A failed fetch leaves only the built-in list.
        return extensionSources + sources
    }

    internal suspend fun findSource(baseUrl: MangaSourceId): MangaSource? {
        // If an id appears in more than one list, the built-in list wins, then the Japanese list.
        val bridgeSource = sources.firstOrNull { it.baseUrl == baseUrl }
        if (bridgeSource != null) return bridgeSource

        val jpRepoSource = japaneseSources.firstOrNull { it.baseUrl == baseUrl }
        if (jpRepoSource != null) return jpRepoSource

        // Extension sources are looked up last; a failing fetch counts as no sources.
        return runCatching { sourceFetcher() }.getOrDefault(emptyList())
            .firstOrNull { it.baseUrl == baseUrl }
    }
}
