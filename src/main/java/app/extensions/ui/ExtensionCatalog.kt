/*
 * Composables and helpers for the extension screen, kept in the companion of an abstract class so
 * callers reach them as static functions. ExtensionCatalogList holds the screen's state. It loads
 * the catalogue through the manager and recomputes the recommended entries whenever the catalogue
 * or the installed map changes. It filters both lists by the search query and the language
 * setting, then hands everything to CatalogContent to build the lazy rows. The two row composables
 * draw through ExtensionRow, with the rounded chip as their action or the small spinner while
 * busy, and addExtensionOnce is the install path, tracking running installs and errors by package
 * name in shared snapshot maps.
 */
package app.extensions.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.actions.CatalogContent
import app.extension.LoadedExtension
import coil3.compose.AsyncImage
import com.example.myapplication.manga.extensions.CatalogExtension
import com.example.myapplication.manga.extensions.ExtensionManager
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import theme.AccentColor
import theme.LoadingDefaults

/**
 * The manga extension catalogue (the Keiyoushi index through [ExtensionManager]): the installed extensions with their
 * update and removal, the catalogue's other entries to install, and the recommended ones installed in one go.
 * [ExtensionCatalogList] draws it; its rows are [CatalogContent]'s.
 */
abstract class ExtensionComposables {

    companion object {

        /**
         * Builds the language part of a subtitle: each code is uppercased with the root locale and
         * joined by spaces, with at most three shown. For ["en", "ru", "ja", "ko", "zh"] the
         * result is "EN RU JA +2"; for ["en"] it is "EN".
         */
        @JvmStatic
        fun formatLanguages(languages: List<String>): String {
            // An extension with no languages listed shows a single dash instead of an empty
            // string.
            if (languages.isEmpty()) {
                return "\u2014"
            }
            // The "+N" suffix counts the codes left out after the first three.
            if (languages.size > 3) {
                return languages.take(3).joinToString(" ") { it.uppercase(Locale.ROOT) } + " +" +
                    (languages.size - 3)
            }
            return languages.joinToString(" ") { it.uppercase(Locale.ROOT) }
        }

        /** A catalogue entry: name, languages and version (or the install error), and its Add action. */
        @JvmStatic
        @Composable
        fun ExtensionCard(
            russian: Boolean,
            extension: CatalogExtension,
            installing: Boolean,
            error: String?,
            onInstall: () -> Unit,
        ) {
            // An install error replaces the languages and version, so a failed entry shows why it
            // failed instead of what it offers; the error text follows a prefix in the chosen
            // language.
            val subtitle = if (error != null) {
                (if (russian) "\u041d\u0435 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u043b\u043e\u0441\u044c: "
                else "Install failed: ") + error
            } else {
                formatLanguages(extension.languages) + " \u00b7 v" + extension.versionName
            }
            // The error flag colours the subtitle with the accent.
            ExtensionRow(extension.name, extension.iconUrl, subtitle, error != null) {
                // A running install swaps the Add chip for a spinner, so the chip cannot be tapped
                // again until the install ends.
                if (installing) {
                    ProgressIndicatorRow()
                } else {
                    CatalogCategoryHeader(if (russian) "\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c" else "Add", true, onInstall)
                }
            }
        }

        /**
         * The shared layout of every extension row: a 40dp icon, then the title and subtitle
         * taking the remaining width, then the trailing action slot. A null icon URL leaves just
         * the tinted square.
         */
        @JvmStatic
        @Composable
        fun ExtensionRow(
            title: String,
            iconUrl: String?,
            subtitle: String,
            isError: Boolean,
            trailing: @Composable () -> Unit,
        ) {
            // The vertical padding is reused as the icon's corner radius, so the icon's 10dp
            // rounding follows the row spacing.
            val horizontalPadding = 12.dp
            val verticalPadding = 10.dp
            Row(
                Modifier.fillMaxWidth().padding(horizontalPadding, verticalPadding),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AsyncImage(
                    iconUrl, null,
                    Modifier.size(40.dp).clip(RoundedCornerShape(verticalPadding))
                        .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)),
                )
                Spacer(Modifier.width(horizontalPadding))
                Column(Modifier.weight(1f)) {
                    Text(
                        title, color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.Medium,
                        fontFamily = FontFamily.Default, overflow = TextOverflow.Ellipsis, maxLines = 1,
                    )
                    // Error subtitles (install, update or load failures) get the accent colour,
                    // and all others the muted variant colour. The subtitle allows two lines, the
                    // title only one.
                    val subtitleColor = if (isError) AccentColor else MaterialTheme.colorScheme.onSurfaceVariant
                    Text(
                        subtitle, color = subtitleColor, fontSize = 12.sp, fontFamily = FontFamily.Default,
                        overflow = TextOverflow.Ellipsis, maxLines = 2,
                    )
                }
                Spacer(Modifier.width(8.dp))
                trailing()
            }
        }

        /** A rounded card holding a group of rows. */
        @JvmStatic
        @Composable
        fun LoadingIndicator(isDark: Boolean, content: @Composable () -> Unit) {
            // A faint fill that shows on both themes: 6% white on dark, 4% black on light.
            val tint = if (isDark) Color.White.copy(alpha = 0.06f) else Color.Black.copy(alpha = 0.04f)
            Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(tint)) {
                content()
            }
        }

        /** An installed extension: its sources (or its load or update error) and its Update or Remove action. */
        @JvmStatic
        @Composable
        fun InstalledExtensionRow(
            russian: Boolean,
            entry: LoadedExtension,
            updating: Boolean,
            updateError: String?,
            update: CatalogExtension?,
            onUpdate: () -> Unit,
            onRemove: () -> Unit,
        ) {
            // The subtitle carries one message. An update error wins over a load error, and either
            // one replaces the normal line of languages, version and source count.
            val installed = entry.info
            val loadError = entry.loadError
            val subtitle: String
            if (updateError != null) {
                subtitle = (if (russian) "\u041d\u0435 \u043e\u0431\u043d\u043e\u0432\u0438\u043b\u043e\u0441\u044c: "
                else "Update failed: ") + updateError
            } else if (loadError != null) {
                subtitle = (if (russian) "\u041d\u0435 \u0437\u0430\u0433\u0440\u0443\u0437\u0438\u043b\u043e\u0441\u044c: "
                else "Failed to load: ") + loadError
            } else {
                val languages = formatLanguages(installed.languages)
                val version = installed.versionName
                val count = entry.sources.size
                val sources: String
                if (!russian) {
                    sources = if (count == 1) "1 source" else "$count sources"
                } else {
                    // Russian plural forms for the source count.
                    val lastDigit = count % 10
                    // Counts ending in 1 take the first form, except those ending in 11: 1, 21 and
                    // 101 take it, 11 and 111 do not.
                    if (lastDigit == 1 && count % 100 != 11) {
                        sources = "$count \u0438\u0441\u0442\u043e\u0447\u043d\u0438\u043a"
                    } else if (2 <= lastDigit && lastDigit < 5) {
                        // Counts ending in 2 to 4 take the second form unless their last two
                        // digits are 12 to 14. So 22 takes the second form, while 12 and 112 take
                        // the third.
                        val lastTwoDigits = count % 100
                        if (12 > lastTwoDigits || lastTwoDigits >= 15) {
                            sources = "$count \u0438\u0441\u0442\u043e\u0447\u043d\u0438\u043a\u0430"
                        } else {
                            sources = "$count \u0438\u0441\u0442\u043e\u0447\u043d\u0438\u043a\u043e\u0432"
                        }
                    } else {
                        // Every other count, including 0 and 5 to 20, takes the third form.
                        sources = "$count \u0438\u0441\u0442\u043e\u0447\u043d\u0438\u043a\u043e\u0432"
                    }
                }
                subtitle = "$languages \u00b7 v$version \u00b7 $sources"
            }
            // Either error marks the row as failed; the trailing slot then picks the action.
            ExtensionRow(installed.name, installed.iconUrl, subtitle, updateError != null || loadError != null) {
                // While updating only a spinner shows; otherwise a newer catalogue entry gives Update, else Remove.
                if (updating) {
                    ProgressIndicatorRow()
                } else if (update != null) {
                    CatalogCategoryHeader(if (russian) "\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c" else "Update", true, onUpdate)
                } else {
                    // Remove is drawn as an unselected chip with the faint fill, so it stands
                    // apart from the accented Update and Add actions.
                    CatalogCategoryHeader(if (russian) "\u0423\u0434\u0430\u043b\u0438\u0442\u044c" else "Remove", false, onRemove)
                }
            }
        }

        /**
         * The screen body. The manager comes from Koin unless one is passed in. Installs are
         * launched in the given scope rather than in an effect of this list, and onChanged is
         * handed on so the caller hears of each successful install.
         */
        @JvmStatic
        @Composable
        fun ExtensionCatalogList(
            russian: Boolean,
            scope: CoroutineScope,
            onChanged: () -> Unit,
            manager: ExtensionManager = koinInject(),
        ) {
            // Chooses the tint of the cards, search field and dividers below.
            val isDark = LoadingDefaults.isDarkTheme()
            // The remembered states below are the list's own: the catalogue (null until loaded), whether its load
            // failed, the reload counter, the recommended entries, the bulk install's progress, the installs running
            // and their errors by package, the search query and whether every language is shown.
            val installedState = manager.installed.collectAsState()
            // Null means the catalogue is not loaded yet, which the status bar tells apart from a
            // loaded but empty catalogue.
            val catalog = remember { mutableStateOf<List<CatalogExtension>?>(null) }
            val catalogFailed = remember { mutableStateOf(false) }
            // Incrementing this key restarts the loading effect below. Its value also tells the
            // load whether this is the first load (0) or a reload.
            val reloadKey = remember { mutableIntStateOf(0) }
            val recommended = remember { mutableStateOf(emptyList<CatalogExtension>()) }
            // Holds the current and total count while the recommended extensions install in bulk;
            // it is null otherwise.
            val bulkProgress = remember { mutableStateOf<Pair<Int, Int>?>(null) }
            // Both maps are keyed by package name. Because they are snapshot state maps, writes
            // from the install coroutine recompose the rows.
            val installing = remember { mutableStateMapOf<String, Boolean>() }
            val installErrors = remember { mutableStateMapOf<String, String>() }
            val query = remember { mutableStateOf("") }
            val showAllLanguages = remember { mutableStateOf(false) }
            // Runs on first composition and again whenever the reload key or the manager changes;
            // a new key cancels a load that is still running.
            LaunchedEffect(reloadKey.intValue, manager) {
                // The failure flag is cleared before each attempt, so the status bar shows the
                // loading state again during a retry.
                catalogFailed.value = false
                // The manager is initialized before the catalogue is read, and the call repeats on
                // every reload.
                manager.initialize()
                // A reload asks the index again; any failure only sets the error flag, keeping the last list.
                runCatching { manager.store.loadCatalog(reloadKey.intValue > 0) }
                    .onSuccess { catalog.value = it }
                    .onFailure { catalogFailed.value = true }
            }
            // The recommended list follows both the catalogue and the installed map, so installing
            // or removing an extension recomputes it. Before the catalogue loads, it is computed
            // from an empty list.
            LaunchedEffect(catalog.value, installedState.value) {
                recommended.value = manager.findUpdatable(catalog.value ?: emptyList())
            }
            // Catalogue entries are matched against the app language code, "ru" or "en", not the
            // device locale.
            val language = if (russian) "ru" else "en"
            // The query is trimmed and lowercased with the root locale, so "  Manga " matches any
            // name containing "manga".
            val normalizedQuery = query.value.trim().lowercase(Locale.ROOT)
            val catalogEntries = catalog.value ?: emptyList()
            // A catalogue entry shows only when three things hold: it is not installed yet, its
            // languages include the app language or "all" (or every language is switched on), and
            // its lowercased name contains the query. An empty query matches every name.
            val visibleCatalog = catalogEntries.filter { extension ->
                val installedMap = installedState.value
                val languages = extension.languages
                if (!installedMap.containsKey(extension.packageName) &&
                    (showAllLanguages.value || languages.contains(language) || languages.contains("all"))
                ) {
                    normalizedQuery.isEmpty() || extension.name.lowercase(Locale.ROOT).contains(normalizedQuery)
                } else {
                    false
                }
            }
            // Catalogue entries by package name; if two entries share a package, associateBy keeps
            // the later one.
            val catalogById = catalogEntries.associateBy { it.packageName }
            // Installed extensions are filtered by the query only; the language setting never
            // hides them.
            val visibleInstalled = installedState.value.values.filter { entry ->
                normalizedQuery.isEmpty() || entry.info.name.lowercase(Locale.ROOT).contains(normalizedQuery)
            }
            // Installed extensions by name, whatever the device locale.
            val sortedInstalled = visibleInstalled.sortedBy { it.info.name.lowercase(Locale.ROOT) }
            // The visible catalogue is copied into a new ArrayList before it goes to
            // CatalogContent, along with every state holder above.
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp, 8.dp, 16.dp, 32.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                content = CatalogContent(
                    sortedInstalled, ArrayList(visibleCatalog), russian, manager, scope, onChanged, catalog,
                    catalogFailed, recommended, bulkProgress, installing, installErrors, reloadKey, isDark, query,
                    showAllLanguages, catalogById,
                ),
            )
        }

        /** Starts installing [extension] unless it is installing already; a success calls [onChanged]. */
        @JvmStatic
        fun addExtensionOnce(
            installing: SnapshotStateMap<String, Boolean>,
            installErrors: SnapshotStateMap<String, String>,
            scope: CoroutineScope,
            manager: ExtensionManager,
            onChanged: () -> Unit,
            extension: CatalogExtension,
        ) {
            // Install state and errors use the package name as key, the same key the installed map
            // is checked with above.
            val id = extension.packageName
            // A second tap while the same package is installing is ignored, so this path never
            // starts two installs of one package at once.
            if (installing[id] == true) {
                return
            }
            // The flag is set before launching, so a tap that arrives before the coroutine starts
            // still sees it.
            installing[id] = true
            // Any earlier error is cleared, so a retry starts with the plain subtitle.
            installErrors.remove(id)
            scope.launch {
                val result = manager.installExtension(extension)
                // onChanged runs only on success, and before the installing flag is cleared.
                if (result.isSuccess) {
                    onChanged()
                }
                // A failure is stored as its message, or as the exception's class name when it has
                // no message.
                val error = result.exceptionOrNull()
                if (error != null) {
                    installErrors[id] = error.message ?: error.javaClass.simpleName
                }
                // Clearing the flag brings back the Add chip, together with the error subtitle if
                // one was just recorded.
                installing.remove(id)
            }
        }

        /** A small rounded chip: the accent when [selected], a faint fill otherwise. */
        @JvmStatic
        @Composable
        fun CatalogCategoryHeader(label: String, selected: Boolean, onClick: () -> Unit) {
            // The selected chip is the accent at 16% behind accent text; the unselected one is a
            // faint 8% of the surface text colour.
            val background = if (selected) AccentColor.copy(alpha = 0.16f)
            else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)
            // Clipping before clickable keeps the ripple inside the pill, and padding after
            // clickable makes the whole pill the touch target.
            Box(Modifier.clip(CircleShape).background(background).clickable(onClick = onClick).padding(14.dp, 7.dp)) {
                val textColor = if (selected) AccentColor else MaterialTheme.colorScheme.onSurface
                Text(label, color = textColor, fontSize = 13.sp, fontWeight = FontWeight.Medium, fontFamily = FontFamily.Default)
            }
        }

        /** The bar above the catalogue: the bulk install of the recommended extensions, or the catalogue's state. */
        @JvmStatic
        @Composable
        fun CatalogStatusMessage(
            russian: Boolean,
            catalogLoaded: Boolean,
            catalogFailed: Boolean,
            recommended: List<CatalogExtension>,
            progress: Pair<Int, Int>?,
            onInstall: () -> Unit,
            onRetry: () -> Unit,
        ) {
            // The gap serves both as the space between the pill and the line below it and as that
            // line's indent.
            val gap = 8.dp
            Column(verticalArrangement = Arrangement.spacedBy(gap)) {
                // Busy covers the first load (no list and no failure yet) and a running bulk
                // install. Because && binds before ||, a running install counts as busy whatever
                // the catalogue state.
                val busy = !catalogLoaded && !catalogFailed || progress != null
                // All installed means a loaded catalogue yields no recommended entries and no bulk
                // install is running.
                val allInstalled = catalogLoaded && recommended.isEmpty() && progress == null
                val label: String
                // Labels in order of precedence: bulk progress, a failed first load, loading,
                // nothing left to recommend, and finally the install action with the number of
                // recommended entries. A failed reload while a list is still loaded falls through
                // to the later cases.
                if (progress != null) {
                    val (current, total) = progress
                    label = if (russian) {
                        "\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0430\u044e $current \u0438\u0437 $total\u2026"
                    } else {
                        "Installing $current of $total\u2026"
                    }
                } else if (catalogFailed && !catalogLoaded) {
                    if (russian) {
                        label = "\u041a\u0430\u0442\u0430\u043b\u043e\u0433 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d \u00b7 \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u044c"
                    } else {
                        label = "Catalog unavailable \u00b7 retry"
                    }
                } else if (!catalogLoaded) {
                    if (russian) {
                        label = "\u0417\u0430\u0433\u0440\u0443\u0436\u0430\u044e \u043a\u0430\u0442\u0430\u043b\u043e\u0433\u2026"
                    } else {
                        label = "Loading catalog\u2026"
                    }
                } else if (allInstalled) {
                    if (russian) {
                        label = "\u0420\u0435\u043a\u043e\u043c\u0435\u043d\u0434\u043e\u0432\u0430\u043d\u043d\u044b\u0435 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u044b"
                    } else {
                        label = "Recommended are installed"
                    }
                } else {
                    label = (if (russian) "\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0440\u0435\u043a\u043e\u043c\u0435\u043d\u0434\u043e\u0432\u0430\u043d\u043d\u044b\u0435 \u00b7 "
                    else "Install recommended \u00b7 ") + recommended.size
                }
                // The pill is tappable only when idle with something to do. After a failed first
                // load it retries; otherwise it installs the recommended set.
                val action: (() -> Unit)? = if (!busy && !allInstalled) {
                    if (catalogFailed && !catalogLoaded) onRetry else onInstall
                } else {
                    null
                }
                val pillShape = CircleShape
                // The finished state uses a faint accent fill with accent content; every other
                // state uses a solid accent pill with white content.
                val background = if (allInstalled) AccentColor.copy(alpha = 0.14f) else AccentColor
                Row(
                    Modifier.fillMaxWidth().height(52.dp).clip(pillShape).background(background)
                        .clickable(enabled = action != null) { action?.invoke() },
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The leading icon follows the same states: a check when done, a spinner while
                    // busy, a download arrow otherwise.
                    if (allInstalled) {
                        Icon(Icons.Rounded.CheckCircle, null, Modifier.size(18.dp), tint = AccentColor)
                    } else if (busy) {
                        CircularProgressIndicator(Modifier.size(16.dp), Color.White, 2.dp)
                    } else {
                        Icon(Icons.Rounded.Download, null, Modifier.size(18.dp), tint = Color.White)
                    }
                    Spacer(Modifier.width(gap))
                    Text(
                        label, color = if (allInstalled) AccentColor else Color.White, fontSize = 15.sp,
                        fontWeight = FontWeight.Medium, fontFamily = FontFamily.Default,
                    )
                }
                if (progress != null) {
                    // Draws the fraction of the bulk install that is done. The total is taken as
                    // at least 1, so a (0, 0) pair draws an empty bar instead of dividing by zero;
                    // for (2, 5) the bar is 40% full.
                    LinearProgressIndicator(
                        { progress.first.toFloat() / progress.second.coerceAtLeast(1) },
                        Modifier.fillMaxWidth().padding(horizontal = gap).clip(pillShape),
                        color = AccentColor, trackColor = AccentColor.copy(alpha = 0.15f),
                    )
                } else if (recommended.isNotEmpty()) {
                    // Lists the recommended names, with the first three shown; with five names the
                    // English line reads "A, B, C and 2 more".
                    val names = recommended.map { it.name }
                    var summary = names.take(3).joinToString(", ")
                    if (names.size > 3) {
                        val more = names.size - 3
                        summary = if (russian) "$summary \u0438 \u0435\u0449\u0451 $more" else "$summary and $more more"
                    }
                    Text(
                        summary, Modifier.padding(horizontal = gap), color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp, fontFamily = FontFamily.Default, overflow = TextOverflow.Ellipsis, maxLines = 1,
                    )
                }
            }
        }

        /** The catalogue's search field, with its hint while empty. */
        @JvmStatic
        @Composable
        fun SearchField(russian: Boolean, query: String, isDark: Boolean, onQueryChange: (String) -> Unit) {
            // The same 12dp serves as the corner radius and the inner horizontal padding, and the
            // fill matches the card tint.
            val padding = 12.dp
            val tint = if (isDark) Color.White.copy(alpha = 0.06f) else Color.Black.copy(alpha = 0.04f)
            Row(
                Modifier.fillMaxWidth().height(44.dp).clip(RoundedCornerShape(padding)).background(tint)
                    .padding(horizontal = padding),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Rounded.Search, null, Modifier.size(18.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.width(8.dp))
                // The hint and the text field are stacked in one Box, so the hint sits under the
                // field and shows only while the query is empty.
                Box(Modifier.weight(1f)) {
                    if (query.isEmpty()) {
                        Text(
                            if (russian) "\u041d\u0430\u0439\u0442\u0438 \u0440\u0430\u0441\u0448\u0438\u0440\u0435\u043d\u0438\u0435" else "Find an extension",
                            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 15.sp, fontFamily = FontFamily.Default,
                        )
                    }
                    // The field is single-line and keeps no text of its own; each edit goes out
                    // through onQueryChange, and the shown text comes back in as query.
                    BasicTextField(
                        query, onQueryChange, Modifier.fillMaxWidth(),
                        textStyle = TextStyle(MaterialTheme.colorScheme.onSurface, 15.sp, fontFamily = FontFamily.Default),
                        singleLine = true, cursorBrush = SolidColor(AccentColor),
                    )
                }
            }
        }

        /** A section title in capitals. */
        @JvmStatic
        @Composable
        fun UppercaseTitle(title: String) {
            // Uppercasing with the root locale keeps titles the same whatever the device language.
            Text(
                title.uppercase(Locale.ROOT), Modifier.padding(start = 4.dp, top = 8.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.Default,
            )
        }

        /** A hairline between the rows of a card, indented past their icons. */
        @JvmStatic
        @Composable
        fun DividerLine(isDark: Boolean) {
            val color = if (isDark) Color.White.copy(alpha = 0.08f) else Color.Black.copy(alpha = 0.08f)
            // The 64dp indent is the row's 12dp padding, plus the 40dp icon, plus the 12dp spacer,
            // so the line starts under the text column.
            Box(Modifier.padding(start = 64.dp).fillMaxWidth().height(0.5.dp).background(color))
        }

        @JvmStatic
        @Composable
        fun ProgressIndicatorRow() {
            // The 14dp horizontal padding matches the chip's, so a spinner in the chip's place
            // keeps the trailing slot close to the chip's width.
            CircularProgressIndicator(Modifier.padding(horizontal = 14.dp).size(18.dp), AccentColor, 2.dp)
        }
    }
}
