package sources

import app.manga.source.MangaSourceEngine
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.domain.MangaPage

/** Resolves a chapter to the pages the reader shows, through the chapter's source. */
class SourceFilter(private val engine: MangaSourceEngine) {

    /** The chapter's pages in reading order; empty when the source gives none. */
    suspend fun resolvePages(chapter: MangaChapter): List<MangaPage> =
        engine.getPages(chapter).mapIndexed { index, url -> MangaPage(index, url) }
}
