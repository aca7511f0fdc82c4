package app.audiobook

import app.anilist.Language
import app.media2.BookApi
import app.media2.BookEdition
import app.media2.BookWork
import app.media2.OpenLibraryProvider
import app.titles.pickMatchingBook

/**
 * Fetches book metadata (description, OpenLibrary work) via OpenLibrary and Google Books.
 */
internal class BookMetadataFetcher(
    private val openLibrary: OpenLibraryProvider,
    private val googleBooks: BookApi,
) {

    /**
     * Resolve a description: prefer the Google Books volume found by the edition's ISBN,
     * falling back to OpenLibrary for English. The Google volume is only used when its title
     * matches the edition or work title and its language (if known) is the preferred one.
     */
    suspend fun fetchDescription(
        work: BookWork,
        edition: BookEdition?,
        audioLanguage: Language?,
    ): String? {
        // Any language other than RU, null included, prefers English.
        val preferred = if (audioLanguage == Language.RU) "ru" else "en"
        (edition?.isbn13?.firstOrNull() ?: edition?.isbn10?.firstOrNull())
            ?.let { isbn -> googleBooks.searchVolume(isbn) }
            ?.getOrNull()?.let { volume ->
                fun String?.clean() = this?.lowercase()?.replace('ё', 'е')
                    ?.replace(Regex("\\([^)]*\\)|\\[[^\\]]*\\]"), " ")
                    ?.substringBefore(':')
                    ?.replace(Regex("[^\\p{L}\\p{N}]+"), " ")
                    ?.trim().orEmpty()
                // Titles are normalized the same way as the resolver's cache keys, so "Война и мир
                // (сборник)" matches "война и мир".
                val gvTitle = volume.title.clean()
                // A blank normalized title never matches, even against a blank edition title.
                val matches = gvTitle.isNotBlank() && listOfNotNull(
                    edition?.title, work.title,
                ).any { it.clean() == gvTitle }
                val language = volume.language
                // A volume with no language set is accepted for either preferred language.
                if (matches && volume.description != null && (language == null || language == preferred)) {
                    return volume.description
                }
            }
        // For Russian no OpenLibrary fallback is tried, so the result is null when Google Books
        // has no match.
        if (preferred != "en") return null
        return openLibrary.getWork(work.key).getOrNull()?.description
    }

    /**
     * Resolve the best OpenLibrary work and edition for [title]. The description is fetched
     * only when [scrapedTitle] is blank.
     */
    suspend fun fetchBook(
        title: String,
        authors: List<String>,
        scrapedTitle: String?,
        audioLanguage: Language?,
    ): BookWorkInfo? {
        val works = openLibrary.searchBooks(title, 5).getOrNull()
            ?: return null
        // Null when none of the up to five search results matches the title and authors.
        val match = pickMatchingBook(title, works, authors) ?: return null
        val edition = match.matchedEdition

        // With a scraped title present, no description is fetched at all.
        val description = if (scrapedTitle.isNullOrBlank()) {
            fetchDescription(match, edition, audioLanguage)
        } else null

        // The edition's first cover is preferred over the work's cover.
        val cover = (edition?.coverIds?.firstOrNull() ?: match.coverId)
            ?.let { OpenLibraryProvider.coverUrl(it) }

        return BookWorkInfo(
            workKey = match.key,
            originalTitle = match.title.takeIf {
                // Kept only when it differs from the requested title after normalizeForMatch, so null
                // means the titles agree.
                !it.normalizeForMatch().equals(title.normalizeForMatch())
            },
            firstPublishYear = match.firstPublishYear,
            editionCount = match.editionCount,
            edition = edition,
            coverUrl = cover,
            description = description,
        )
    }
}
