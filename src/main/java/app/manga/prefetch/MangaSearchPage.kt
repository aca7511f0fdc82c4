/*
 * Holds one page of search results and whether another page follows.
 */
package app.manga.prefetch

data class MangaSearchPage<T>(
    val items: List<T>,
    val hasNextPage: Boolean,
)
