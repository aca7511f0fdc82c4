package app.home

import app.library.model.LibraryFilter
import app.library.model.MediaType2
import app.library.model.SortOption
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet

/**
 * Holds, as read-only values, the search query and sort option with its direction, tag, category,
 * library and genre-visibility filters, update checking and found updates, the stats list with its
 * footer phrase, remote search results with loading and error, the id being added, optimistically
 * added keys, and two media type filters where the library one may be null.
 */
data class HomeUiState(
    val searchQuery: String,
    val sortOption: SortOption,
    val sortAscending: Boolean,
    val filterTags: ImmutableList<*>,
    val filterCategory: String,
    val libraryFilter: LibraryFilter,
    val isGenreFilterVisible: Boolean,
    val isCheckingUpdates: Boolean,
    val updates: ImmutableList<*>,
    val statsAnimeList: ImmutableList<*>,
    val statsFooterPhrase: String,
    val isListLoaded: Boolean,
    val apiSearchResults: ImmutableList<*>,
    val apiSearchLoading: Boolean,
    val apiSearchError: String?,
    val addingFromApiId: String?,
    val optimisticallyAddedKeys: ImmutableSet<*>,
    val libraryMediaTypeFilter: MediaType2?,
    val searchMediaTypeFilter: MediaType2,
    val searchBooks: Boolean
)
