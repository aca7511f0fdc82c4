/*
 * Runs one debounced search for a query: it waits 300 ms, stops if the trimmed search text no
 * longer matches, marks loading, then either searches books through the tracking source or
 * collects the repository's query flow. After each suspension it checks the query again so an
 * older search never overwrites state for newer text.
 */
package app.home

import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import app.library.model.MediaType2
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.flow.Flow

internal class SearchCoroutine(
    private val viewModel: LibraryViewModel,
    private val query: String
) {
    suspend fun run() {
        val viewModel = viewModel
        val languageState = viewModel.languageState
        val flow = viewModel.filterState
        // Example: if query is ab and the user has since typed abc, searchQuery trims to abc and
        // this run returns.
        delay(300)
        val uiState0 = flow.value
        if (uiState0.searchQuery.trim() != query) {
            return
        }

        flow.update { it.copy(apiSearchLoading = true, apiSearchError = null) }

        val src = viewModel.trackingSource
        // Books are searched only when the flag is set and a tracking source exists; otherwise the
        // media query below runs even with searchBooks on.
        if (flow.value.searchBooks && src != null) {
            // A failed book lookup shows an empty list; cancellation still propagates
            val books = runCatching { src.searchBooks(query) }.getOrElse { e ->
                if (e is CancellationException) throw e
                emptyList()
            }

            if (flow.value.searchQuery.trim() != query) return

            val isRu = languageState.value == app.anilist.Language.RU
            // Keyed by source:key, the same string written to externalId below; for duplicate keys
            // the last book wins.
            viewModel.extraMap = books.associateBy { "${it.ref.source}:${it.ref.key}" }
            val items = books.map { b ->
                val duration = b.durationSec?.let { s ->
                    if (s >= 3600) "${s / 3600} ${if (isRu) "ч" else "h"}"
                    else "${(s / 60).coerceAtLeast(1)} ${if (isRu) "мин" else "min"}"
                }
                val authorStr = b.authors.joinToString(", ").ifBlank { null }
                val narratorStr = b.narrators.joinToString(", ").ifBlank { null }
                // Author, narrator and duration are packed into titleEn; if all are missing it
                // becomes null.
                val genreStr = listOfNotNull(
                    authorStr,
                    narratorStr?.let { "${if (isRu) "читает " else "read by "}$it" },
                    duration
                ).joinToString(" · ")
                app.anilist.ApiSearchResult(
                    title      = b.title,
                    altTitle   = null,
                    titleEn    = genreStr.ifBlank { null },
                    posterUrl  = b.coverUrl,
                    episodes   = 0,
                    description = "",
                    type       = "BOOK",
                    genres     = b.genres,
                    rating     = null,
                    source     = "BOOK",
                    categoryType = "BOOK",
                    externalId = "${b.ref.source}:${b.ref.key}"
                )
            }
            flow.update { it.copy(apiSearchResults = items.toPersistentList(), apiSearchLoading = false) }
            return
        }

        // The when must list every filter value; adding one to MediaType2 requires a branch
        // here.
        val contentType = when (flow.value.searchMediaTypeFilter) {
            MediaType2.ANIME -> app.anilist.ContentType.ANIME
            MediaType2.MANGA -> app.anilist.ContentType.MANGA
            MediaType2.MOVIE -> app.anilist.ContentType.MOVIE
            MediaType2.SERIES -> app.anilist.ContentType.SERIES
        }
        val lang = languageState.value
        // Set through UpdateListCollector; if it stays false, results are cleared once the flow
        // completes, otherwise kept as they are.
        val found = Ref.BooleanRef()
        try {
            @Suppress("UNCHECKED_CAST")
            (viewModel.repository.observeQuery(query, contentType, lang) as Flow<List<Any?>>).collect(UpdateListCollector(viewModel, query, found))
            if (flow.value.searchQuery.trim() == query) {
                flow.update { it.copy(
                    apiSearchLoading = false,
                    apiSearchResults = if (found.element) it.apiSearchResults else persistentListOf<Any?>()
                ) }
            }
        } catch (e: CancellationException) {
            // Rethrown so a cancelled search is not shown as an error; other failures record the
            // message, or Search failed when it is null.
            throw e
        } catch (e: Exception) {
            if (flow.value.searchQuery.trim() == query) {
                flow.update { it.copy(apiSearchLoading = false, apiSearchError = e.message ?: "Search failed") }
            }
        }
    }
}
