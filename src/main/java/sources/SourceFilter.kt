package sources

import app.manga.source.MangaSourceEngine
import com.example.myapplication.manga.data.MangaDataSource
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.domain.MangaPage

/**
 * Resolves a chapter to the pages the reader shows: the saved page files of a downloaded chapter, else the pages of
 * the chapter's source.
 */
class SourceFilter(private val engine: MangaSourceEngine, private val downloads: MangaDataSource) {

    /** The chapter's pages in reading order; empty when the source gives none. */
    suspend fun resolvePages(chapter: MangaChapter): List<MangaPage> =
        downloads.downloadedPages(chapter)?.mapIndexed { index, file -> MangaPage(index, file.toURI().toString()) }
            ?: engine.getPages(chapter).mapIndexed { index, url -> MangaPage(index, url) }
}
