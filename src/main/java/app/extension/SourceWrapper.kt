package app.extension

import app.manga.prefetch.MangaSource
import app.manga.prefetch.MangaSourceId
import app.manga.source.MangaItemDetails
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.domain.MangaItem
import eu.kanade.tachiyomi.source.CatalogueSource
import eu.kanade.tachiyomi.source.model.SChapter
import eu.kanade.tachiyomi.source.model.SManga
import eu.kanade.tachiyomi.source.online.HttpSource

/**
 * An installed extension's source as one of the app's manga sources. Its id is the source's own
 * id; with [showLanguage] (several sources of one extension share a name) the name carries the
 * source's language.
 */
class SourceWrapper(val source: CatalogueSource, private val showLanguage: Boolean) : MangaSource {

    val sourceId: MangaSourceId = MangaSourceId("ext:${source.id}")

    override val baseUrl: MangaSourceId get() = sourceId

    override val name: String = if (showLanguage) "${source.name} (${source.lang})" else source.name

    override suspend fun searchManga(page: Int, query: String): List<MangaItem> =
        source.getSearchManga(page, query, source.getFilterList()).mangas.mapNotNull { toItem(it) }

    override suspend fun loadDetails(manga: MangaItem): MangaItemDetails? =
        MangaItemDetails(source.getMangaDetails(manga.toSManga()).description?.takeIf { it.isNotBlank() })

    override suspend fun loadChapters(manga: MangaItem): List<MangaChapter> =
        source.getChapterList(manga.toSManga()).mapNotNull { chapter ->
            // Chapters without a URL are skipped; a negative number means the number is unknown.
            if (chapter.url.isBlank()) return@mapNotNull null
            MangaChapter(
                sourceId = sourceId,
                mangaUrl = manga.url,
                url = chapter.url,
                number = chapter.chapter_number.takeIf { it >= 0f }?.toString()?.toDoubleOrNull(),
                name = chapter.name.ifBlank { null },
                language = source.lang,
                scanlator = chapter.scanlator?.takeIf { it.isNotBlank() },
                dateUpload = chapter.date_upload,
            )
        }

    /** Image URLs of the chapter's pages, resolved from the page URL where needed; pages that give none are skipped. */
    override suspend fun loadChapterPages(chapter: MangaChapter): List<String> {
        val sChapter = SChapter().apply {
            url = chapter.url
            name = chapter.name ?: ""
        }
        return source.getPageList(sChapter).mapNotNull { page ->
            page.imageUrl?.takeIf { it.isNotBlank() }
                ?: (source as? HttpSource)?.takeIf { page.url.isNotBlank() }?.getImageUrl(page)?.takeIf { it.isNotBlank() }
        }
    }

    private fun toItem(manga: SManga): MangaItem? {
        if (manga.url.isBlank()) return null
        return MangaItem(
            sourceId = sourceId,
            url = manga.url,
            title = manga.title.ifBlank { manga.url },
            languages = listOf(source.lang),
            author = manga.author?.takeIf { it.isNotBlank() },
        )
    }

    private fun MangaItem.toSManga(): SManga = SManga().also {
        it.url = url
        it.title = title
    }
}
