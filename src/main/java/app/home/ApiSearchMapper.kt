package app.home

import app.anilist.ApiSearchResult
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet

/**
 * Maps raw [ApiSearchResult]s to [ApiSearchUiModel]s, marking the ones already in the library.
 */
class ApiSearchMapper(
    private val viewModel: LibraryViewModel
) : suspend (ImmutableList<ApiSearchResult>, ImmutableSet<String>, List<ApiSearchResult>, Set<String>) -> ImmutableList<ApiSearchUiModel> {
    /**
     * Returns one model per input item, in the same order; empty input gives an empty list.
     */
    override suspend fun invoke(
        items: ImmutableList<ApiSearchResult>,
        existingKeys: ImmutableSet<String>,
        animeList: List<ApiSearchResult>,
        titleKeys: Set<String>
    ): ImmutableList<ApiSearchUiModel> {
        val destination = ArrayList<ApiSearchUiModel>(items.size)
        for (animeItem in items) {
            // Non-book items are matched against the library list.
            val isAdded = if (animeItem.type != "BOOK") {
                viewModel.matchesFilter(animeItem, animeList)
            } else {
                // Books are matched by their title key, which is only computed with a tracking source.
                titleKeys.contains(
                    if (viewModel.trackingSource != null) AniDBUtils.normalizedTitle(animeItem.originalTitle) else null
                )
            }
            destination.add(
                ApiSearchUiModel(
                    result = animeItem,
                    isAdded = existingKeys.contains(LibraryViewModel.titleKey(animeItem)) || isAdded
                )
            )
        }
        return ListUtils.toImmutableList(destination)
    }
}
