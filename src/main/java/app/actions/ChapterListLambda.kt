/*
 * Renders the catalog status header by passing the current chapter, refresh, item and selection
 * values to ExtensionComposables.CatalogStatusMessage, along with a refresh action that launches
 * extensionStatusCoroutine in scope and a trailing lambda that invokes a remembered
 * CounterIncrement.
 */
package app.actions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.extensions.ui.ExtensionComposables
import com.example.myapplication.manga.extensions.CatalogExtension
import com.example.myapplication.manga.extensions.ExtensionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Lazy list item that renders the catalog status header ([CatalogContent]'s primary row). */
@Composable
internal fun CatalogPrimaryRow(
    useRussian: Boolean,
    extension: ExtensionManager,
    scope: CoroutineScope,
    onClick: () -> Unit,
    chaptersState: MutableState<List<CatalogExtension>?>,
    refreshingState: MutableState<Boolean>,
    itemsState: MutableState<List<CatalogExtension>>,
    selectionState: MutableState<Pair<Int, Int>?>,
    filterKey: SnapshotStateMap<String, Boolean>,
    downloadState: SnapshotStateMap<String, String>,
    sortKey: MutableIntState,
) {
    val hasChapters = chaptersState.value != null
    val refreshing = refreshingState.value
    val items = itemsState.value
    val selection = selectionState.value
    // Rebuilt only when scope, extension or onClick change. itemsState.value is read when the
    // action runs, so the coroutine gets the list current at click time. The trailing Unit keeps
    // the Job out of the result.
    val refresh = remember(scope, extension, onClick) {
        { scope.launch { extensionStatusCoroutine(itemsState.value, onClick, selectionState, filterKey, extension, downloadState) }; Unit }
    }
    // Remembered with no keys, so the one instance built with 0 and sortKey lasts across
    // recompositions.
    val count = remember { CounterIncrement(0, sortKey) }
    ExtensionComposables.CatalogStatusMessage(useRussian, hasChapters, refreshing, items, selection, refresh) { count.invoke() }
}
