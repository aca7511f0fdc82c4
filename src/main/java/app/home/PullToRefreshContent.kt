package app.home

import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.flow.EpisodeSelection
import app.library.model.AnimeDetails
import app.recommendations.RecommendationsStrings

internal class PullToRefreshContent(
    val backdropState: ij.b_2,
    val listState: k0.c0_2,
    val headerOffset: o1.e1<Float>,
    val showHeader: o1.c3_2<Boolean>,
    val isRefreshing: o1.e1<Boolean>,
    val strings: RecommendationsStrings,
    val view: View,
    val selectedItem: o1.e1<Any>,
    val animeDetails: AnimeDetails,
    activeInstance: o1.e1<Any?>,
    val episodeSelection: EpisodeSelection,
    val filterSettings: FilterSettings,
    val items: List<Any?>,
    val backupState: o1.c3_2<Any?>,
    val progressState: o1.c3_2<Float>,
    val syncEnabled: o1.c3_2<Boolean?>,
    val showContinueWatching: o1.c3_2<Boolean>,
    val showRecommendations: o1.c3_2<Boolean>,
    val transitionScope: z.e2_2,
    val onOpenSettings: () -> Unit,
    val imageLoader: y8.n,
    val visibilityScope: z.g0_2,
    val sections: List<Any?>,
    val compactLayout: Boolean,
    val onItemAction: (Any?, Any?) -> Unit,
    val hasUpdates: o1.c3_2<Boolean?>,
    val counterState: o1.k1_2,
    val onRefresh: () -> Unit,
    val dialogState: o1.e1<Any?>,
    val menuState: o1.e1<Any?>,
    val sortState: o1.e1<Any?>,
    val filterState: o1.e1<Any?>,
    val layoutState: o1.e1<Any?>,
    val sheetState: o1.e1<Any?>,
) {
    /**
     * Exposed under a read-only state type while the constructor takes the mutable one.
     */
    val activeInstance: o1.c3_2<Any?> = activeInstance

    @Composable
    operator fun BoxScope.invoke() {
        val bringPointIntoView = ah.t_2.a()
        val contentPadding = PaddingValues(0.dp)
        val spacing = Arrangement.spacedBy(16.dp)
        val modifier = Modifier.fillMaxSize()
        // Remembered without keys, so the first counterState captured stays in use across
        // recompositions.
        val requester = remember {
            { value: Any? -> counterState.a(value) }
        }
        // The test tag lets UI tests find the collection list; keep it stable.
        val rect = ij.d_2.a(i2.i_2.c(modifier, requester), backdropState).testTag("home_collection_list")
        // The key list omits onRefresh, dialogState, menuState, sortState, filterState,
        // layoutState and sheetState, so swapping those alone does not rebuild the session.
        val grid = remember(
            headerOffset, showHeader, isRefreshing, strings, view, selectedItem, animeDetails, activeInstance,
            episodeSelection, filterSettings, items, backupState, progressState, syncEnabled, showContinueWatching,
            showRecommendations, transitionScope, onOpenSettings, imageLoader, visibilityScope, sections,
            compactLayout, onItemAction, hasUpdates,
        ) {
            // Argument order differs from the key order; keep it matching the PlaybackSession
            // constructor.
            PlaybackSession(
                animeDetails, episodeSelection, view, filterSettings, items, sections, headerOffset, showHeader,
                isRefreshing, strings, onRefresh, dialogState, selectedItem, activeInstance, transitionScope,
                backupState, progressState, syncEnabled, showContinueWatching, showRecommendations, onOpenSettings,
                imageLoader, visibilityScope, menuState, sortState, compactLayout, onItemAction, filterState,
                layoutState, sheetState, hasUpdates,
            )
        }
        // Items are spaced 16 dp apart with no outer padding; the list fills the available space.
        fa.a0_2.d(rect, listState, contentPadding, spacing, null, bringPointIntoView, false, null, grid)
    }
}
