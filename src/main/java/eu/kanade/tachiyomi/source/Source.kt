package eu.kanade.tachiyomi.source

import eu.kanade.tachiyomi.source.model.FilterList
import eu.kanade.tachiyomi.source.model.MangasPage
import eu.kanade.tachiyomi.source.model.Page
import eu.kanade.tachiyomi.source.model.SChapter
import eu.kanade.tachiyomi.source.model.SManga

/*
 * Stand-in for the source contract of the Tachiyomi extension library (extensions-lib, not served
 * by the registry): only the members the extension loader and SourceWrapper call. An installed
 * extension's classes are loaded with the app's class loader as parent, so they implement these.
 */

/** A source of manga; [id] identifies it across installs. */
interface Source {
    val id: Long
    val name: String
    val lang: String

    suspend fun getMangaDetails(manga: SManga): SManga

    suspend fun getChapterList(manga: SManga): List<SChapter>

    suspend fun getPageList(chapter: SChapter): List<Page>
}

/** A source that can be searched. */
interface CatalogueSource : Source {
    suspend fun getSearchManga(page: Int, query: String, filters: FilterList): MangasPage

    fun getFilterList(): FilterList
}

/** An extension entry that creates several sources. */
interface SourceFactory {
    fun createSources(): List<Source>
}
