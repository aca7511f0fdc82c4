/*
 * Translates at most two pages, starting at initialPage, and stops early after a failed page.
 */
package app.flow.ops

import com.example.myapplication.manga.domain.MangaPage
import kotlin.math.min

internal suspend fun ImageAnnotator.translatePages(
    processor: ChapterTranslationContext,
    pages: List<MangaPage>,
    initialPage: Int,
    work: WorkContext,
) {
    // The end is clamped to the list size, so with 5 pages and initialPage 4 only page 4 runs.
    val end = min(pages.size, initialPage + 2)
    for (index in initialPage until end) {
        val outcome = translatePage(processor, pages[index], work)
        if (outcome is FailedOutcome) break // stop at the first failed page
    }
}
