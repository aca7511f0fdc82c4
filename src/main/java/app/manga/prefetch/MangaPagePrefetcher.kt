package app.manga.prefetch

import android.content.Context
import android.util.Log
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.domain.MangaPage
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import coil3.SingletonImageLoader
import coil3.network.NetworkHeaders
import coil3.network.httpHeaders
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import reader.toReaderItem
import sources.SourceFilter

/**
 * Loads manga pages ahead of time through the app's image loader so they are
 * already cached when the reader shows them. Prefetch requests skip the
 * memory cache and use [DefaultResultHandler] as decoder factory.
 */
class MangaPagePrefetcher(
    private val context: Context,
    private val pageResolver: SourceFilter,
) {

    /**
     * Prefetch around the current reading position.
     *
     * - Up to four pages after [currentPageIndex] in the current chapter.
     * - When the reader is within the last three pages and [nextChapter] is
     * known, also resolve that chapter and prefetch its first two pages.
     */
    suspend fun prefetchNextChapter(
        pages: List<MangaPage>,
        currentPageIndex: Int,
        nextChapter: MangaChapter?,
    ) {
        val start = currentPageIndex + 1
        // drop and take tolerate indexes past the end, so the last page yields an empty list.
        pages.drop(start).take(PREFETCH_PAGES_AHEAD).forEach { page ->
            currentCoroutineContext().ensureActive()
            prefetchPage(page)
        }

        // The next chapter is prefetched only when the reader is within the last three pages; with
        // ten pages that means index 7 or later.
        if (nextChapter == null || currentPageIndex < pages.size - NEXT_CHAPTER_PREFETCH_TRIGGER) return

        currentCoroutineContext().ensureActive()
        // A failed page resolution is logged and ends this call quietly; current-chapter
        // prefetches already done are kept.
        val nextPages = runCatching { pageResolver.resolvePages(nextChapter) }
            .onFailure {
                // Cancellation must propagate so a cancelled reader scope stops prefetching
                // instead of logging and continuing.
                if (it is CancellationException) throw it
                Log.w(
                    TAG,
                    "next chapter pages failed for ${nextChapter.name}",
                    it,
                )
            }
            .getOrElse { return }

        nextPages.take(PREFETCH_PAGES_NEXT_CHAPTER).forEach { page ->
            currentCoroutineContext().ensureActive()
            prefetchPage(page)
        }
    }

    suspend fun prefetchPage(page: MangaPage) {
        // Pages already cached are skipped without building a request.
        if (page.isCached()) return
        val builder = ImageRequest.Builder(context)
        builder.data(page.toReaderItem())
        if (page.headers.isNotEmpty()) {
            // Header names are grouped case-insensitively, keeping every value.
            val headers = LinkedHashMap<String, MutableList<String>>()
            page.headers.forEach { (name, value) ->
                headers.getOrPut(name.lowercase(Locale.ROOT)) { ArrayList() }.add(value)
            }
            builder.httpHeaders(NetworkHeaders.Builder().apply { headers.forEach { (name, values) -> set(name, values) } }.build())
        }
        // Memory cache is disabled so prefetches do not fill memory with pages not yet shown.
        builder.memoryCachePolicy(CachePolicy.DISABLED)
        builder.decoderFactory(DefaultResultHandler)
        val request = builder.build()

        runCatching { SingletonImageLoader.get(context).execute(request) }
            .onFailure {
                // Rethrown so cancelling the coroutine is not swallowed as an ordinary prefetch
                // failure.
                if (it is CancellationException) throw it
                Log.w(
                    TAG,
                    "prefetch failed for ${page.imageUrl}",
                    it,
                )
            }
    }

    /** Whether the page's image is already in the image loader's disk cache. */
    private fun MangaPage.isCached(): Boolean =
        SingletonImageLoader.get(context).diskCache?.openSnapshot(toReaderItem())?.use { true } ?: false

    private companion object {
        const val TAG = "MangaPagePrefetcher"
        const val PREFETCH_PAGES_AHEAD = 4
        const val NEXT_CHAPTER_PREFETCH_TRIGGER = 3
        const val PREFETCH_PAGES_NEXT_CHAPTER = 2
    }
}
