/*
 * Turns API search results into UI models, keeping their input order, and flags each one the
 * library already holds. Results that are not books are checked with viewModel.matchesFilter
 * against animeList, and books are checked by a normalized title key against titleKeys. Any result
 * whose LibraryViewModel.titleKey is in existingKeys counts as added either way.
 */
package app.home

import app.anilist.ApiSearchResult
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.toPersistentList
import app.library.AnalyticsTracker
import app.library.model.Anime

/**
 * Maps raw [ApiSearchResult]s to [ApiSearchUiModel]s, marking the ones already in the library.
 */
class ApiSearchMapper(
    private val viewModel: LibraryViewModel
) : suspend (ImmutableList<ApiSearchResult>, ImmutableSet<String>, List<Anime>, Set<String>) -> ImmutableList<ApiSearchUiModel> {
    override suspend fun invoke(
        items: ImmutableList<ApiSearchResult>,
        existingKeys: ImmutableSet<String>,
        animeList: List<Anime>,
        titleKeys: Set<String>
    ): ImmutableList<ApiSearchUiModel> {
        val destination = ArrayList<ApiSearchUiModel>(items.size)
        for (animeItem in items) {
            // With no tracking source the looked-up key is null, which a set of non-null strings
            // can't contain. Such a book then counts as added only through existingKeys.
            val isAdded = if (animeItem.type != "BOOK") {
                viewModel.matchesFilter(animeItem, animeList)
            } else {
                // Books are matched by their title key, which is only computed with a tracking source.
                titleKeys.contains(
                    if (viewModel.trackingSource != null) AnalyticsTracker.normalizeTitle(animeItem.originalTitle ?: animeItem.title) else null
                )
            }
            destination.add(
                ApiSearchUiModel(
                    result = animeItem,
                    isAdded = existingKeys.contains(LibraryViewModel.titleKey(animeItem)) || isAdded
                )
            )
        }
        return destination.toPersistentList()
    }
}
