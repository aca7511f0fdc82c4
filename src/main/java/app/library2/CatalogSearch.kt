/*
 * Imports locally scanned audiobooks into the repository and fills in their metadata from online
 * sources. importUri and importPending scan storage and pass each LocalBook to importSource.
 * importSource caches the folder manifest with the resolver, parses the folder name, ranks source
 * matches, fetches details and writes one LocalBookMeta. importCandidates separately fills in
 * missing covers for works already stored. importSource logs its own failures and rethrows only
 * cancellation.
 */
package app.library2

import android.net.Uri
import android.util.Log
import app.audiobook.BookSearchRepository
import app.library.AudiobookRepository
import app.library.LocalBookMeta
import app.library.LibraryBook
import app.restriction.AudiobookResolver
import app.restriction.BookSource
import app.restriction.FetchSuccess
import app.restriction.SourceAggregator
import app.restriction.SourceBook
import app.restriction.SourceBookDetails
import normalization.normalizedNames
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import media.MediaManifest
import java.util.concurrent.CancellationException

class CatalogSearch(
    val local: AudiobookStorage,
    val resolver: AudiobookResolver,
    val search: SourceAggregator,
    val sources: List<BookSource>,
    val repository: AudiobookRepository,
    val coverFinder: BookSearchRepository,
) {
    // Looks up cover art for library works that have none yet.
    suspend fun importCandidates(limit: Int) {
        val needCover =
            repository.observeLibraryWorks().first().filter { it.coverUrl.isNullOrBlank() }

        // At most limit works are tried. A lookup that throws or returns null skips that work, and
        // a failed updateCover is ignored.
        for (work: LibraryBook in needCover.take(limit)) {
            val url =
                runCatching { coverFinder.resolveIdentifier(work.title, work.authors) }.getOrNull()
                    ?: continue
            runCatching { repository.updateCover(work.workId.value, url) }
        }
    }

    /**
     * Returns null when the search throws or finds nothing. sortedWith is stable, so books that
     * tie on every key keep the search order. Example: a book with genres but no year ranks above
     * one with a year but no genres.
     */
    suspend fun findBestMatch(title: String, authors: List<String>): SourceBook? {
        val found = runCatching { search.matchByTitleAndAuthors(title, authors) }.getOrDefault(
            emptyList()
        )

        return found
            .sortedWith(compareByDescending<SourceBook> { it.genres.isNotEmpty() }
                .thenByDescending { it.year != null }
                .thenByDescending { it.ref.source == "LibriVox" })
            .firstOrNull()
    }

    suspend fun importSource(source: LocalBook) {
        try {
            val manifest = runCatching { local.loadManifest(source.variant) }.getOrNull()
                ?.also { resolver.cacheManifest(it) }
            val parsed = FolderNameParser().parse(source.title)
            val cleanTitle = parsed.title
            val tagMeta = manifest?.let { local.readMeta(it) }
            // Holds at most one name: the first tag author, else the author parsed from the folder
            // name, else nothing.
            val searchAuthor = listOfNotNull(tagMeta?.authors?.firstOrNull() ?: parsed.author)
            val match = findBestMatch(cleanTitle, searchAuthor)
            val fetched = match?.let { m ->
                sources.firstOrNull { it.name == m.ref.source }
                    ?.let { runCatching { it.fetchBook(m.ref) }.getOrNull() }
            }
            val details = (fetched as? FetchSuccess<SourceBookDetails>)?.value
            val matchAuthors = match?.authors ?: emptyList()
            val matchAuthorNorms = normalizedNames(matchAuthors)
            // Tag names that don't match any of the source's authors are taken as narrators.
            val finalNarrators = if (parsed.narrator != null) {
                listOf(parsed.narrator)
            } else {
                // Example: tag authors [X, Y] and match authors [X] give narrators [Y]. With no
                // match, matchAuthorNorms is empty, so every tag author becomes a narrator.
                tagMeta?.authors
                    ?.filter { name -> normalizedNames(listOf(name)).none { it in matchAuthorNorms } }
                    ?: emptyList()
            }
            // The cover comes from the folder artwork first, then the match's cover, then a finder
            // lookup; a lookup that fails leaves it null.
            val localMeta = LocalBookMeta(
                title = cleanTitle,
                authors = searchAuthor.ifEmpty { matchAuthors },
                narrators = finalNarrators,
                coverUrl = source.artworkUri?.toString()
                    ?: match?.coverUrl
                    ?: runCatching {
                        this.coverFinder.resolveIdentifier(cleanTitle, searchAuthor.ifEmpty { matchAuthors })
                    }.getOrNull(),
                description = details?.description,
                genres = match?.genres ?: emptyList(),
                year = match?.year,
                language = null,
                durationMs = manifest?.sumOfSizes(),
                chapterCount = manifest?.chapters?.size?.takeIf { it > 0 },
            )
            repository.withIoContext {
                importLocalBook(
                    source.workId, localMeta, source.narrationId,
                    source.variant, source.folderUri.toString()
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("LocalLibraryImporter", "import failed for \"${source.title}\": ${e.message}")
        }
    }

    /**
     * Counts every scanned book, whether or not its import succeeded, because importSource does
     * not report failure.
     */
    suspend fun importUri(uri: Uri): Int {
        val books = withContext(Dispatchers.IO) { local.scan(uri) }
        var added = 0
        for (book in books) {
            importSource(book)
            added++
        }
        return added
    }

    suspend fun importPending() {
        val books = withContext(Dispatchers.IO) { local.scanAll() }
        for (book in books) {
            // Populated works skip metadata matching.
            val already = repository.withIoContext { isWorkPopulated(book.workId) }
            // A book imported before this start is played from its folder's manifest, which the resolver keeps.
            if (!already) importSource(book) else runCatching { resolver.cacheManifest(local.loadManifest(book.variant)) }
        }
    }

    private companion object {
        /**
         * Totals at or below this are reported as no duration.
         */
        const val zero = 0

        // Total duration of all tracks, or null when any track has no duration.
        fun MediaManifest.sumOfSizes(): Long? {
            // Example: durations [1000, 2000] give 3000, and [1000, null] gives null. With no
            // tracks the sum is 0, which also gives null.
            val sum = tracks.map { it.durationMs ?: return null }.sum()
            return sum.takeIf { it > zero }
        }
    }
}
