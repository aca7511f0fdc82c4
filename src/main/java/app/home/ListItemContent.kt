/*
 * Draws the favorites section for a list of anime and sends each item click to DownloadCancelled.
 * It reads the current selected type for display and forwards every other argument, unchanged, to
 * the click handler. Nothing is computed here, so the parameters' meaning is defined by
 * DownloadCancelled.
 */
package app.home

import android.view.View
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.anilist.FilterOption
import app.library.model.Anime
import app.data.models.LibraryConfig
import app.dataflow.StateHolder

@Composable
fun LazyItemScope.ListItemContent(
    anime: List<Anime>,
    selectedType: MutableState<FilterOption>,
    layoutInfo: z.e2_2,
    uiState: o1.c3_2,
    listState: o1.c3_2,
    filterState: o1.c3_2,
    sortState: o1.c3_2,
    loadingState: o1.c3_2,
    viewModel: LibraryViewModel,
    config: LibraryConfig,
    stateHolder: StateHolder,
    view: View,
    onClose: () -> Unit,
    navigator: y8.n,
    layoutState: z.g0_2,
    expanded: MutableState<Boolean>,
    dialogVisible: MutableState<Boolean>
) {
    // Reading selectedType.value during composition makes this redraw when the type changes, while
    // the click handler receives the MutableState itself.
    AnimeCard.FavoritesSection(
        items = anime,
        selectedType = selectedType.value,
        onItemClick = { item ->
            DownloadCancelled(
                item, layoutInfo, uiState, listState, filterState, sortState, loadingState, selectedType,
                viewModel, config, stateHolder, view, onClose, navigator, layoutState, expanded, dialogVisible
            )
        }
    )
}
