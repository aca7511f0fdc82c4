/*
 * Builds the rows of a lazy list and is passed wherever a LazyListScope content lambda is
 * expected, so invoke runs inside the list's item builder. The rows come in a fixed order: the
 * title, the primary row and the filters, then the installed section when installedExtensions is
 * non-empty, then the catalogue section once catalogState holds a value, and the footer last. The
 * state holders and maps are not owned here. The same instances go to the child rows, so flags and
 * errors written by one row show in the others.
 */
package app.actions

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.extension.LoadedExtension
import com.example.myapplication.manga.extensions.CatalogExtension
import com.example.myapplication.manga.extensions.ExtensionManager
import kotlinx.coroutines.CoroutineScope

/**
 * The rows of the extension catalogue (ExtensionComposables.ExtensionCatalogList). In the names below, [compact] is
 * the Russian wording, [expanded] the dark theme, [catalogState] the catalogue (null until loaded), [queryState] its
 * load failure, [sortState] the recommended entries, [layoutState] the bulk install's progress, [loadedMap] and
 * [pendingMap] the running installs and their errors, [lazyListState] the reload counter, [filterState] the search
 * query, [languageState] whether every language shows, [extensionMap] the catalogue by package.
 */
class CatalogContent(
    private val installedExtensions: List<LoadedExtension>,
    private val catalogExtensions: ArrayList<CatalogExtension>,
    private val compact: Boolean,
    private val extensionSource: ExtensionManager,
    private val coroutineScope: CoroutineScope,
    private val onRefresh: () -> Unit,
    private val catalogState: MutableState<List<CatalogExtension>?>,
    private val queryState: MutableState<Boolean>,
    private val sortState: MutableState<List<CatalogExtension>>,
    private val layoutState: MutableState<Pair<Int, Int>?>,
    private val loadedMap: SnapshotStateMap<String, Boolean>,
    private val pendingMap: SnapshotStateMap<String, String>,
    private val lazyListState: MutableIntState,
    private val expanded: Boolean,
    private val filterState: MutableState<String>,
    private val languageState: MutableState<Boolean>,
    private val extensionMap: Map<String, CatalogExtension>,
) : (LazyListScope) -> Unit {
    /**
     * The parameter named LazyColumn is the receiving LazyListScope. Each fixed row gets its own
     * string key, so it keeps its identity when the sections around it appear or disappear.
     */
    override fun invoke(LazyColumn: LazyListScope) {
        LazyColumn.item(key = "title") {
            Title(compact)
        }
        LazyColumn.item(key = "primary") {
            CatalogPrimaryRow(
                compact,
                extensionSource,
                coroutineScope,
                onRefresh,
                catalogState,
                queryState,
                sortState,
                layoutState,
                loadedMap,
                pendingMap,
                lazyListState,
            )
        }
        LazyColumn.item(key = "filters") {
            CatalogFilters(compact, expanded, filterState, languageState)
        }
        // The installed extensions form one grouped item rather than one item per extension, so
        // the whole group shares the single key installed_group.
        if (installedExtensions.isNotEmpty()) {
            LazyColumn.item(key = "installed_header") {
                ResetAction(compact, installedExtensions, 0)
            }
            LazyColumn.item(key = "installed_group") {
                InstalledGroupContent(
                    loadedMap,
                    pendingMap,
                    extensionSource,
                    extensionMap,
                    installedExtensions,
                    onRefresh,
                    coroutineScope,
                    expanded,
                    compact,
                )
            }
        }
        // Whether this section shows depends on catalogState, but its rows come from
        // catalogExtensions. So a loaded catalogue with an empty catalogExtensions list still
        // shows the header and the empty row.
        if (catalogState.value != null) {
            LazyColumn.item(key = "catalog_header") {
                ResetAction(compact, catalogExtensions, 1)
            }
            if (catalogExtensions.isEmpty()) {
                LazyColumn.item(key = "catalog_empty") {
                    CatalogEmpty(compact)
                }
            } else {
                // Each row is keyed by package and version: package pkg.a with versionCode 7 gives
                // pkg.a:7. Two versions of one package get distinct keys, but two entries with the
                // same package and version would repeat a key, which lazy lists reject.
                LazyColumn.items(
                    catalogExtensions,
                    key = { ext: CatalogExtension ->
                        "${ext.packageName}:${ext.versionCode}"
                    },
                ) { ext: CatalogExtension ->
                    NavigationBar(
                        target = ext,
                        expanded = expanded,
                        compact = compact,
                        loadingTargets = loadedMap,
                        domain = pendingMap,
                        repository = extensionSource,
                        thread = coroutineScope,
                        coroutine = onRefresh,
                    )
                }
            }
        }
        LazyColumn.item(key = "footer") {
            CatalogFooter(compact)
        }
    }

}
