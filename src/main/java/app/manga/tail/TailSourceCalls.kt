package app.manga.tail

import android.util.Log
import app.manga.prefetch.MangaSearchPage
import app.manga.prefetch.MangaSource
import app.manga.source.TitleNormalizer
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.domain.MangaItem
import com.example.myapplication.manga.ja.JaHit
import kotlin.coroutines.cancellation.CancellationException

// Calls on a source whose failures must not stop the tail: each failure is logged and comes back
// as null (or false), cancellation still propagates.

/** First search page for [title], or null when the search fails. */
internal suspend fun MangaSource.safeSearch(title: String): MangaSearchPage<MangaItem>? =
    try {
        val items = searchManga(1, title)
        MangaSearchPage(items, hasNextPage = items.isNotEmpty())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.w("JaTail", "search failed on ${baseUrl.value}: ${e.message}")
        null
    }

/** Chapters of the item a hit points at, or null when they cannot be fetched. */
internal suspend fun MangaSource.safeDetails(hit: JaHit): List<MangaChapter>? =
    try {
        loadChapters(MangaItem(sourceId = hit.sourceId, url = hit.itemId, title = hit.itemTitle))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.w("JaTail", "chapters failed on ${baseUrl.value}: ${e.message}")
        null
    }

/** Whether the chapter opens: its page list loads and is not empty. */
internal suspend fun MangaSource.safeProbeChapter(chapter: MangaChapter): Boolean =
    try {
        loadChapterPages(chapter).isNotEmpty()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.w("JaTail", "probe failed on ${baseUrl.value}: ${e.message}")
        false
    }

/** Two titles match when they are equal once normalized (case, punctuation and spacing ignored). */
internal fun titlesMatch(a: String, b: String): Boolean {
    val left = TitleNormalizer.normalize(a)
    return left.isNotEmpty() && left == TitleNormalizer.normalize(b)
}

/** A person's name normalized for comparison. */
internal fun normalizeName(name: String): String = TitleNormalizer.normalize(name)

/** Chapters newest first: by number, highest first. */
internal fun List<MangaChapter>.sortResults(): List<MangaChapter> = sortedByDescending { it.number }
