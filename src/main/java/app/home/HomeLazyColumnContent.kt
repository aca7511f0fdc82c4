/*
 * Emits the home list's items into a LazyListScope in a fixed order: a header block, an optional
 * discovery card, one of three bodies, and a trailing spacer. The body depends on the library list
 * and the query. An empty list with a query gives API search results plus a button or an empty
 * message. A non-empty list gives favorites, library rows and, if there is a query, API results
 * below them. Anything else gives a fallback item. All state is read through .value at call time,
 * so the emitted items reflect the state as of each call.
 */
package app.home

import android.view.View
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController as NavigationActions
import app.library.model.AiringProgress
import app.library.model.Anime
import app.library.model.AnimeDetails
import app.flow.EpisodeSelection
import app.recommendations.DiscoveryCard
import app.recommendations.ReadyState as RecommendationsReady
import app.recommendations.RecommendationsStrings
import app.recommendations.UiState as RecommendationsUiState
import com.example.myapplication.domain.enrichment.weblinks.WebLinksEntry
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.media.progress.EpisodePlaybackProgress
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import kotlinx.collections.immutable.ImmutableList

/**
 * Content of the home screen's lazy column: search header, discovery card, library
 * (favorites and rows) or API search results, and the bottom dock spacer.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
internal class HomeLazyColumnContent(
    val navigator: AnimeDetails,
    val imageLoader: EpisodeSelection,
    val anchorView: View,
    val viewModel: LibraryViewModel,
    val favoriteItems: List<Anime>,
    val itemsList: List<Anime>,
    val apiSearchState: MutableState<Boolean>,
    val recommendationsState: State<RecommendationsUiState>,
    val searchUiState: State<HomeUiState>,
    val searchHandler: RecommendationsStrings,
    val onDiscoveryClick: () -> Unit,
    val discoveryCardState: MutableState<Any?>,
    val animeListState: State<List<Anime>>,
    val searchResultsState: State<ImmutableList<ApiSearchUiModel>>,
    val sharedTransitionScope: SharedTransitionScope,
    val expandedState: State<Map<String, SeasonEpisodesEntry>>,
    val collapsedState: State<Map<String, Map<PlaybackEpisodeKey, EpisodePlaybackProgress>>>,
    val hoverState: State<Map<String, AiringProgress>>,
    val pressedState: State<Map<String, WebLinksEntry>>,
    val focusState: State<Boolean>,
    val onOpenAnime: () -> Unit,
    val navigationActions: NavigationActions,
    val animatedVisibilityScope: AnimatedVisibilityScope,
    val selectedAnimeState: MutableState<Any?>,
    val selectionBoundsState: MutableState<Any?>,
    val isSelectionMode: Boolean,
    val onCardAction: (String, Any?) -> Unit,
    val selectedState: MutableState<Any?>,
    val highlightState: MutableState<Any?>,
    val dismissState: MutableState<Any?>,
    val libraryLoadState: State<Any?>
) : Function1<LazyListScope, Unit> {
    @Suppress("LongMethod")
    override fun invoke(scope: LazyListScope) {
        // The header item has no key, so the list identifies it by position. It is always emitted
        // first.
        scope.item {
            ComposeContentBlock(apiSearchState)
        }

        // The discovery card shows only when recommendations are ready, at least one exists and
        // the query is empty. Typing any character removes it.
        val recommendations = recommendationsState.value as? RecommendationsReady
        if (recommendations != null && recommendations.items.isNotEmpty() && searchUiState.value.searchQuery.length == 0) {
            // Fixed keys let the lazy list keep this item's state and scroll position when the
            // items around it appear or disappear.
            scope.item(key = "discovery_card", contentType = "discovery_card") {
                DiscoveryCard(
                    recommendations,
                    searchHandler,
                    anchorView,
                    onDiscoveryClick,
                    discoveryCardState
                )
            }
        }

        // For example, a query of "na" with an empty animeListState takes the search branch. An
        // empty query with an empty list falls through to the fallback, because the first check
        // needs a non-empty query and the second needs a non-empty list.
        val emptyAnime = animeListState.value.isEmpty()
        if (emptyAnime && searchUiState.value.searchQuery.length > 0) {
            // Search results are emitted straight into the scope. The last argument is 8 here and
            // 24 in the library branch; the other arguments are the same.
            apiSearchResultItems(
                scope,
                navigator,
                searchResultsState.value,
                searchUiState.value,
                apiSearchState.value,
                imageLoader,
                anchorView,
                viewModel,
                8
            )
            // A trailing item is added only once loading has finished without an error: a button
            // slot when there are results, or the empty-results message when there are none.
            if (!searchUiState.value.apiSearchLoading && searchUiState.value.apiSearchError == null) {
                if (searchResultsState.value.isNotEmpty()) {
                    scope.item {
                        ButtonSlotRenderer(navigator)
                    }
                } else {
                    scope.item {
                        EmptySearchResults(navigator, apiSearchState)
                    }
                }
            }
        } else if (animeListState.value.isNotEmpty()) {
            // The branch was chosen by animeListState, but favorites come from favoriteItems and
            // rows from itemsList, so either can be empty here. An empty favoriteItems adds no
            // collection item.
            if (favoriteItems.isNotEmpty()) {
                scope.item(key = "favorite_collection", contentType = "favorite_collection") {
                    FavoriteCollectionContent(
                        favoriteItems,
                        apiSearchState,
                        sharedTransitionScope,
                        expandedState,
                        collapsedState,
                        hoverState,
                        pressedState,
                        focusState,
                        viewModel,
                        navigator,
                        imageLoader,
                        anchorView,
                        onOpenAnime,
                        navigationActions,
                        animatedVisibilityScope,
                        selectedAnimeState,
                        selectionBoundsState
                    )
                }
            }

            // Rows are keyed and typed through libraryItemKey and libraryItemContentType, so the
            // list can match each row to its previous state when itemsList changes.
            scope.items(
                itemsList,
                key = libraryItemKey,
                contentType = libraryItemContentType
            ) { item ->
                LibraryGridRow(
                    item,
                    anchorView,
                    onOpenAnime,
                    navigationActions,
                    isSelectionMode,
                    expandedState,
                    collapsedState,
                    hoverState,
                    pressedState,
                    focusState,
                    apiSearchState,
                    viewModel,
                    navigator,
                    imageLoader,
                    sharedTransitionScope,
                    animatedVisibilityScope,
                    onCardAction,
                    selectedAnimeState,
                    selectionBoundsState,
                    selectedState,
                    highlightState,
                    dismissState
                )
            }

            // With a query and library matches, API results are added below the library rows,
            // without the trailing button or empty message of the search branch.
            if (searchUiState.value.searchQuery.length > 0) {
                apiSearchResultItems(
                    scope,
                    navigator,
                    searchResultsState.value,
                    searchUiState.value,
                    apiSearchState.value,
                    imageLoader,
                    anchorView,
                    viewModel,
                    24
                )
            }
        } else {
            // Reached when the library list and the query are both empty.
            scope.item {
                ItemScreenFallback(navigator, libraryLoadState, apiSearchState)
            }
        }

        // Always emitted last, after whichever branch ran.
        scope.item(key = "home_bottom_dock_spacer") {
            HomeBottomDockSpacer()
        }
    }
}
