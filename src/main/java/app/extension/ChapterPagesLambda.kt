package app.extension

import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.domain.MangaPage

import eu.kanade.tachiyomi.source.model.SChapterImpl
import eu.kanade.tachiyomi.source.online.HttpSource

/** Loads the pages of [chapter] from the wrapped source. */
internal class ChapterPagesLambda(
    private val owner: SourceWrapper,
    private val chapter: MangaChapter,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val sc = SChapterImpl().apply {
            this.setUrl(chapter.url)
            this.b = chapter.name ?: ""
        }
        // A source that is not an HttpSource gets no URL resolution and no headers, and its page
        // URL is used as is.
        val http = owner.source as? HttpSource
        val raw = owner.source.getPageList(sc)
        return raw.mapIndexedNotNull { i, page ->
            try {
                // A page without an image URL gets it resolved by the source
                // first; then the final URL and headers are taken from the
                // source's image request.
                if (page.c.isNullOrBlank() && http != null && page.b.isNotBlank()) {
                    page.c = http.getImageUrl(page)
                }
                // A page that still has no URL after resolution is dropped. Indexes keep their
                // original positions, so gaps can appear.
                val finalUrl = page.c?.takeIf { it.isNotBlank() } ?: return@mapIndexedNotNull null
                if (http != null) {
                    // The request's URL can differ from finalUrl. The request also supplies the
                    // headers the image host expects.
                    val req = http.imageRequest(page)
                    MangaPage(
                        index = i,
                        imageUrl = req.url.toString(),
                        headers = req.headers.toMap(),
                    )
                } else {
                    MangaPage(index = i, imageUrl = finalUrl)
                }
            } catch (e: Throwable) {
                null // skip a bad page rather than abort the whole chapter
            }
        }
    }
}
