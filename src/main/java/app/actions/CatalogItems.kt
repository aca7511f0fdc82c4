/*
 * Compose rows of an extension catalogue screen: its title, a search field with a language switch,
 * section headers with counts, installed rows with update and remove, catalogue cards with add, an
 * empty-result line and a footer. Each row takes compact and shows the escaped text when it is
 * set, the English text otherwise. All state belongs to the caller: the filter text and language
 * flag are MutableStates, and the per-package loading and pending values are SnapshotStateMaps
 * keyed by package name. Installs go to addExtensionOnce, while removals call ExtensionManager on
 * the caller's coroutine scope and then the refresh callback.
 */
package app.actions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.extension.LoadedExtension
import app.extensions.ui.ExtensionComposables
import com.example.myapplication.manga.extensions.CatalogExtension
import com.example.myapplication.manga.extensions.ExtensionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The rows CatalogContent names, written from its calls: their texts are the first commit's merged label lambdas'
// (actions/ComposableLabels ids 0, 1 and 2; app/actions/LanguageFilterChip), the section titles are guesses.

/** The catalogue's title and what it holds. */
@Composable
internal fun Title(compact: Boolean) {
    Column(Modifier.padding(horizontal = 4.dp)) {
        Text(
            if (compact) "\u0420\u0430\u0441\u0448\u0438\u0440\u0435\u043d\u0438\u044f Mihon" else "Mihon extensions",
            color = MaterialTheme.colorScheme.onSurface, fontSize = 28.sp, fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            if (compact)
                "\u0418\u0441\u0442\u043e\u0447\u043d\u0438\u043a\u0438 \u043c\u0430\u043d\u0433\u0438 \u0438\u0437 \u043a\u0430\u0442\u0430\u043b\u043e\u0433\u0430 Keiyoushi. \u0421\u0442\u0430\u0432\u044f\u0442\u0441\u044f \u0432\u043d\u0443\u0442\u0440\u044c Vetro \u2014 \u0432 \u0441\u0438\u0441\u0442\u0435\u043c\u0443 \u043d\u0438\u0447\u0435\u0433\u043e \u043d\u0435 \u0443\u0441\u0442\u0430\u043d\u0430\u0432\u043b\u0438\u0432\u0430\u0435\u0442\u0441\u044f, \u043f\u043e\u0434\u043f\u0438\u0441\u044c \u043a\u0430\u0436\u0434\u043e\u0433\u043e \u0440\u0430\u0441\u0448\u0438\u0440\u0435\u043d\u0438\u044f \u043f\u0440\u043e\u0432\u0435\u0440\u044f\u0435\u0442\u0441\u044f."
            else
                "Manga sources from the Keiyoushi catalog. They live inside Vetro \u2014 nothing is installed system-wide, and every extension's signature is checked.",
            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, lineHeight = 18.sp,
        )
    }
}

/** The search field and the language choice: the UI language's extensions or all of them. */
@Composable
internal fun CatalogFilters(compact: Boolean, expanded: Boolean, filterState: MutableState<String>, languageState: MutableState<Boolean>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each edit is written back to filterState, so the caller's filter recomposes from the new
        // text.
        ExtensionComposables.SearchField(compact, filterState.value, expanded) { filterState.value = it }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Both headers share one boolean: the first is selected while it is false and the
            // second while it is true, so exactly one shows as selected.
            ExtensionComposables.CatalogCategoryHeader(
                if (compact) "\u0420\u0443\u0441\u0441\u043a\u0438\u0435" else "English", !languageState.value,
            ) { languageState.value = false }
            ExtensionComposables.CatalogCategoryHeader(
                if (compact) "\u0412\u0441\u0435 \u044f\u0437\u044b\u043a\u0438" else "All languages", languageState.value,
            ) { languageState.value = true }
        }
    }
}

/** A section's title with its count: the installed extensions ([kind] 0) or the catalogue's (1). */
@Composable
internal fun ResetAction(compact: Boolean, items: List<*>, kind: Int) {
    // Only 0 picks the installed title; every other kind, not just 1, gets the catalogue title.
    val title = if (kind == 0) {
        if (compact) "\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u043d\u044b\u0435" else "Installed"
    } else {
        if (compact) "\u041a\u0430\u0442\u0430\u043b\u043e\u0433" else "Catalog"
    }
    // The count is the list's size, null entries included; three items give "Installed · 3".
    ExtensionComposables.UppercaseTitle("$title \u00b7 ${items.size}")
}

/** The installed extensions in one card: each updates to a newer catalogue entry or is removed. */
@Composable
internal fun InstalledGroupContent(
    loadedMap: SnapshotStateMap<String, Boolean>,
    pendingMap: SnapshotStateMap<String, String>,
    extensionSource: ExtensionManager,
    extensionMap: Map<String, CatalogExtension>,
    installedExtensions: List<LoadedExtension>,
    onRefresh: () -> Unit,
    coroutineScope: CoroutineScope,
    expanded: Boolean,
    compact: Boolean,
) {
    ExtensionComposables.LoadingIndicator(expanded) {
        installedExtensions.forEachIndexed { index, entry ->
            if (index > 0) ExtensionComposables.DividerLine(expanded)
            val id = entry.info.packageName
            // An update is offered only when the catalogue's versionCode is strictly greater. For
            // example, installed 5 and catalogue 6 gives an update, while 5 or a missing entry
            // gives null.
            val update = extensionMap[id]?.takeIf { it.versionCode > entry.info.versionCode }
            ExtensionComposables.InstalledExtensionRow(
                compact, entry, loadedMap[id] == true, pendingMap[id], update,
                onUpdate = {
                    if (update != null) {
                        // Does nothing when no newer catalogue entry exists, even if the row still
                        // calls onUpdate.
                        ExtensionComposables.addExtensionOnce(loadedMap, pendingMap, coroutineScope, extensionSource, onRefresh, update)
                    }
                },
                onRemove = {
                    coroutineScope.launch {
                        // onRefresh runs only after the uninstall returns; if the uninstall
                        // throws, no refresh happens and the failure goes to coroutineScope.
                        extensionSource.uninstallExtension(id)
                        onRefresh()
                    }
                },
            )
        }
    }
}

/** A catalogue entry in its card; Add installs it. */
@Composable
internal fun NavigationBar(
    target: CatalogExtension,
    expanded: Boolean,
    compact: Boolean,
    loadingTargets: SnapshotStateMap<String, Boolean>,
    domain: SnapshotStateMap<String, String>,
    repository: ExtensionManager,
    thread: CoroutineScope,
    coroutine: () -> Unit,
) {
    ExtensionComposables.LoadingIndicator(expanded) {
        // The card reads both maps by target.packageName, and its click hands the same maps,
        // scope, manager and callback to addExtensionOnce.
        ExtensionComposables.ExtensionCard(
            compact, target, loadingTargets[target.packageName] == true, domain[target.packageName],
        ) { ExtensionComposables.addExtensionOnce(loadingTargets, domain, thread, repository, coroutine, target) }
    }
}

/** Shown when no catalogue entry matches. */
@Composable
internal fun CatalogEmpty(compact: Boolean) {
    // Uses the same 4.dp side padding as Title, so the line stays aligned with the header above
    // it.
    Text(
        if (compact) "\u041d\u0438\u0447\u0435\u0433\u043e \u043d\u0435 \u043d\u0430\u0448\u043b\u043e\u0441\u044c" else "Nothing found",
        Modifier.padding(horizontal = 4.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp,
    )
}

/** The notice under the catalogue. */
@Composable
internal fun CatalogFooter(compact: Boolean) {
    // The footer is dimmed to 70% of onSurfaceVariant and set smaller than the other texts.
    Text(
        if (compact)
            "\u0420\u0430\u0441\u0448\u0438\u0440\u0435\u043d\u0438\u044f \u2014 \u0441\u0442\u043e\u0440\u043e\u043d\u043d\u0438\u0435 \u0441\u0430\u0439\u0442\u044b. Vetro \u043d\u0435 \u043f\u0440\u043e\u0432\u0435\u0440\u044f\u0435\u0442 \u0438\u0445 \u0441\u043e\u0434\u0435\u0440\u0436\u0438\u043c\u043e\u0435 \u0438 \u043f\u0440\u0430\u0432\u0430 \u043d\u0430 \u043f\u0443\u0431\u043b\u0438\u043a\u0430\u0446\u0438\u044e; \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u044b \u043e\u0442\u043a\u0440\u044b\u0432\u0430\u044e\u0442\u0441\u044f \u0442\u0430\u043a \u0436\u0435, \u043a\u0430\u043a \u0432 \u0431\u0440\u0430\u0443\u0437\u0435\u0440\u0435."
        else
            "Extensions are third-party sites. Vetro doesn't vet their content or publishing rights; pages load just like in a browser.",
        Modifier.padding(4.dp, 8.dp), color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
        fontSize = 11.sp, lineHeight = 15.sp,
    )
}
