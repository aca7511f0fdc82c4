/*
 * Draws the home collection list inside a Box. The list is a full-size LazyColumn that scrolls
 * with a LazyListState owned by the caller, and its items come from HomeLazyColumnContent. The
 * class only carries data, states and callbacks. On each composition, invoke builds the modifier
 * chain, remembers the item content against most of the inputs, and hands both to LazyColumn.
 * Refresh, dialog, menu, sort, filter, layout and sheet state are not read here but are forwarded
 * to the content.
 */
package app.home

import android.view.View
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.anilist.ApiSearchResult
import app.flow.EpisodeSelection
import app.library.model.AiringProgress
import app.library.model.Anime
import app.library.model.AnimeDetails
import app.recommendations.RecommendationsStrings
import app.recommendations.UiState
import com.example.myapplication.domain.enrichment.weblinks.WebLinksEntry
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.media.progress.EpisodePlaybackProgress
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import com.kyant.backdrop.backdrops.LayerBackdrop
import com.kyant.backdrop.backdrops.layerBackdrop
import kotlinx.collections.immutable.ImmutableList

/**
 * Because invoke is an operator extension on BoxScope, an instance is called as instance() from
 * inside a Box's content lambda.
 */
internal class PullToRefreshContent(
    val backdropState: LayerBackdrop,
    val listState: LazyListState,
    val headerOffset: MutableState<Boolean>,
    val showHeader: State<UiState>,
    val isRefreshing: State<HomeUiState>,
    val strings: RecommendationsStrings,
    val view: View,
    val selectedItem: State<List<Anime>>,
    val animeDetails: AnimeDetails,
    activeInstance: State<ImmutableList<ApiSearchUiModel>>,
    val episodeSelection: EpisodeSelection,
    val filterSettings: LibraryViewModel,
    val items: List<Anime>,
    val backupState: State<Map<String, SeasonEpisodesEntry>>,
    val progressState: State<Map<String, Map<PlaybackEpisodeKey, EpisodePlaybackProgress>>>,
    val syncEnabled: State<Map<String, AiringProgress>>,
    val showContinueWatching: State<Map<String, WebLinksEntry>>,
    val showRecommendations: State<Boolean>,
    val transitionScope: SharedTransitionScope,
    val onOpenSettings: () -> Unit,
    val imageLoader: NavController,
    val visibilityScope: AnimatedVisibilityScope,
    val sections: List<Anime>,
    val compactLayout: Boolean,
    val onItemAction: (String, Any?) -> Unit,
    val hasUpdates: State<Any?>,
    val counterState: MutableIntState,
    val onRefresh: () -> Unit,
    val dialogState: MutableState<Any?>,
    val menuState: MutableState<Any?>,
    val sortState: MutableState<Any?>,
    val filterState: MutableState<Any?>,
    val layoutState: MutableState<Any?>,
    val sheetState: MutableState<Any?>,
) {
    val activeInstance: State<ImmutableList<ApiSearchUiModel>> = activeInstance

    @Composable
    operator fun BoxScope.invoke() {
        // This default fling behaviour comes from a composable call, so it is resolved during
        // composition.
        val bringPointIntoView = ScrollableDefaults.flingBehavior()
        val contentPadding = PaddingValues(0.dp)
        val spacing = Arrangement.spacedBy(16.dp)
        val modifier = Modifier.fillMaxSize()
        // Reading counterState inside a draw lambda ties the draw phase to it, so each counter
        // change redraws this layer without recomposing, even though the lambda paints nothing.
        // With no keys, one lambda is kept for the life of this call site.
        val requester: DrawScope.() -> Unit = remember {
            { counterState.intValue }
        }
        // Modifiers apply in order: fill the Box, run the counter-reading draw step, hand the
        // layer to backdropState through layerBackdrop, then tag the node so tests can find it as
        // home_collection_list.
        val rect = modifier.drawBehind(requester).layerBackdrop(backdropState).testTag("home_collection_list")
        // A new content object is built only when a key changes by equals. onRefresh, dialogState,
        // menuState, sortState, filterState, layoutState and sheetState are passed in but are not
        // keys, so the content keeps the ones it held when it was last built.
        val grid = remember(
            headerOffset, showHeader, isRefreshing, strings, view, selectedItem, animeDetails, activeInstance,
            episodeSelection, filterSettings, items, backupState, progressState, syncEnabled, showContinueWatching,
            showRecommendations, transitionScope, onOpenSettings, imageLoader, visibilityScope, sections,
            compactLayout, onItemAction, hasUpdates,
        ) {
            // Argument order differs from the key order; keep it matching the HomeLazyColumnContent
            // constructor.
            HomeLazyColumnContent(
                animeDetails, episodeSelection, view, filterSettings, items, sections, headerOffset, showHeader,
                isRefreshing, strings, onRefresh, dialogState, selectedItem, activeInstance, transitionScope,
                backupState, progressState, syncEnabled, showContinueWatching, showRecommendations, onOpenSettings,
                imageLoader, visibilityScope, menuState, sortState, compactLayout, onItemAction, filterState,
                layoutState, sheetState, hasUpdates,
            )
        }
        // The list uses zero content padding and 16dp gaps between items. The remembered content
        // is the item builder, so LazyColumn gets the same object until a key above changes.
        LazyColumn(rect, listState, contentPadding, verticalArrangement = spacing, flingBehavior = bringPointIntoView, content = grid)
    }
}
