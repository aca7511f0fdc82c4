package stubs.extensions

import eu.kanade.tachiyomi.source.CatalogueSource
import eu.kanade.tachiyomi.source.Source
import eu.kanade.tachiyomi.source.SourceFactory
import eu.kanade.tachiyomi.source.model.FilterList
import eu.kanade.tachiyomi.source.model.MangasPage
import eu.kanade.tachiyomi.source.model.Page
import eu.kanade.tachiyomi.source.model.SChapter
import eu.kanade.tachiyomi.source.model.SManga

/**
 * Stands in for the code of the Keiyoushi MangaFire extension (eu.kanade.tachiyomi.extension.all.mangafire), the
 * class its stand-in APK names in `tachiyomi.extension.class` (see AndroidManifest.xml here): one source per
 * language, each over a small in-memory catalogue; a search returns the titles that contain the query.
 */
class MangaFire : SourceFactory {
    override fun createSources(): List<Source> = listOf(MangaFireSource("en"), MangaFireSource("ja"))
}

class MangaFireSource(override val lang: String) : CatalogueSource {
    override val id: Long = "mangafire/$lang".hashCode().toLong()
    override val name: String = "MangaFire"

    private val titles = mapOf(
        "/manga/frieren" to "Frieren: Beyond Journey's End",
        "/manga/dandadan" to "Dandadan",
    )

    override suspend fun getSearchManga(page: Int, query: String, filters: FilterList): MangasPage =
        MangasPage(
            titles.filterValues { it.contains(query, ignoreCase = true) }
                .map { (url, title) -> SManga().also { it.url = url; it.title = title } },
            hasNextPage = false,
        )

    override fun getFilterList(): FilterList = FilterList()

    override suspend fun getMangaDetails(manga: SManga): SManga = manga

    override suspend fun getChapterList(manga: SManga): List<SChapter> =
        (1..3).map { n -> SChapter().also { it.url = "${manga.url}/chapter-$n"; it.name = "Chapter $n"; it.chapter_number = n.toFloat() } }

    override suspend fun getPageList(chapter: SChapter): List<Page> =
        (0 until 2).map { Page(it, "${chapter.url}/page-$it") }
}
