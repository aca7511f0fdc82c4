package app.manga.prefetch

import app.manga.source.MangaItemDetails
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.domain.MangaItem

/**
 * Contract that manga sources implement.
 */
interface MangaSource {
    /** Identifies the source; chapters and items carry it as their sourceId. */
    val baseUrl: MangaSourceId

    /** Display name. */
    val name: String

    /** Image urls of the chapter's pages, in reading order. */
    suspend fun loadChapterPages(chapter: MangaChapter): List<String>

    /**
     * The page number and query are passed as given; paging starts wherever the source defines.
     */
    suspend fun searchManga(page: Int, query: String): List<MangaItem>

    suspend fun loadDetails(manga: MangaItem): MangaItemDetails?

    suspend fun loadChapters(manga: MangaItem): List<MangaChapter>
}
