package app.manga.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.anilist.Language
import app.extensions.ui.ExtensionComposables
import app.layer.GroupLayerState
import app.progress.DownloadProgress
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.domain.MangaItem

/** Whether the chapter list's rows and headers speak Russian (ChapterItem provides it). */
internal val LocalRussian = staticCompositionLocalOf { false }

/**
 * The manga tab of a title's details (the restart lambda app/splash/ComposeLambda case 3 calls [ChapterItem]): while
 * the title has no source bound it searches the sources and offers their results ([mangaItem]); once bound it lists
 * the chapters by volume through the first commit's VolumeListBuilder (headers reader/CompanionHolder's, rows
 * ChapterListItem's, drawn by [Item]) with reading progress, opens one in the reader and queues downloads. The picker
 * ([sourceSection]) opens the extension catalogue.
 */
@OptIn(ExperimentalMaterial3Api::class)
object ChapterItemDefaults {

    @Composable
    fun ChapterItem(
        animeId: String,
        title: String,
        titleEn: String,
        language: Language,
        modifier: Modifier,
        viewModel: MangaReaderViewModel,
    ) {
        val ru = language == Language.RU
        val context = LocalContext.current
        val state by viewModel.state.collectAsState()
        val showExtensions = remember { mutableStateOf(false) }
        val scope = rememberCoroutineScope()
        Box(modifier) {
            when (val s = state) {
                is ChapterFilterState -> {
                    // The chapters by volume (the first commit's VolumeListBuilder lists them), each volume unfolded
                    // at first; a folded volume's rows fade out before they leave the list.
                    val groups = remember(s.chapters, ru) { volumes(s.chapters, ru) }
                    val keys = groups.map { it.key }
                    val expanded = remember(keys) { mutableStateOf(keys.toSet()) }
                    val layers = remember(keys) { LinkedHashMap(keys.associateWith { GroupLayerState(true) }) }
                    for (group in groups) key(group.key) {
                        val open = group.key in expanded.value
                        LaunchedEffect(open) { layers.getValue(group.key).show(open) }
                    }
                    val downloads = s.downloaded.associateWith { DownloadProgress(1, 1) } + s.downloads.mapValues { DownloadProgress(0, 1) }
                    val listState = ChapterItemsState(s.readProgress, s.selectedChapters, downloads, s.source, s.autoTranslate, groups)
                    val open = { chapter: MangaChapter -> MangaReaderLauncher.launch(context, animeId, chapter, ArrayList(s.chapters)) }
                    CompositionLocalProvider(LocalRussian provides ru) {
                        LazyColumn(
                            contentPadding = PaddingValues(start = 16.dp, top = 80.dp, end = 16.dp, bottom = 120.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            item {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text(s.source.title, Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                                    TextButton({ viewModel.search(titleEn.ifBlank { title }) }) {
                                        Text(if (ru) "Сменить источник" else "Change source")
                                    }
                                }
                                if (s.searching) LinearProgressIndicator(Modifier.fillMaxWidth())
                            }
                            // The reader moves on through all the chapters, past a volume's end; nothing here picks
                            // chapters (no call sets the view model's selection).
                            volumeListBuilder(
                                groups, layers, expanded, listState, isOffline = false, isSelectionMode = false,
                                onChapterClick = { chapter, _ -> open(chapter) },
                                onChapterLongClick = viewModel::download,
                                onVolumeClick = { key -> s.chapters.firstOrNull { it.key == key }?.let(open) },
                            )
                        }
                    }
                }
                is SourcePicker -> sourceSection(s, ru, viewModel::selectSource, viewModel::search) { showExtensions.value = true }
                is ChaptersEmptyError -> Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(if (ru) "У источника нет глав" else "The source has no chapters")
                    TextButton(viewModel::reload) { Text(if (ru) "Повторить" else "Retry") }
                    TextButton({ viewModel.search(titleEn.ifBlank { title }) }) { Text(if (ru) "Сменить источник" else "Change source") }
                    LabelRow(if (ru) "Расширения" else "Extensions", true) { showExtensions.value = true }
                }
                else -> CircularProgressIndicator(Modifier.align(Alignment.Center))
            }
        }
        // The extension catalogue (the first commit's app/ui/compose/ScreenLambda case 2) over the tab; an install or
        // a removal runs the source search again, so that the extension's sources answer it.
        if (showExtensions.value) {
            ModalBottomSheet({ showExtensions.value = false }, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
                ExtensionComposables.ExtensionCatalogList(ru, scope, { (viewModel.state.value as? SourcePicker)?.let { viewModel.search(it.query) } })
            }
        }
    }

    /**
     * The source picker: a search of the sources, their results by source ([onPick] binds one), and the extension
     * catalogue ([onOpenSettings]).
     */
    @Composable
    internal fun sourceSection(
        picker: SourcePicker,
        ru: Boolean,
        onPick: (MangaItem) -> Unit,
        onSearch: (String) -> Unit,
        onOpenSettings: () -> Unit,
    ) {
        Column(Modifier.padding(start = 16.dp, top = 80.dp, end = 16.dp)) {
            val query = remember(picker.query) { mutableStateOf(picker.query) }
            OutlinedTextField(
                query.value,
                { query.value = it },
                Modifier.fillMaxWidth(),
                singleLine = true,
                label = { Text(if (ru) "Поиск манги" else "Search manga") },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { onSearch(query.value) }),
            )
            LabelRow(if (ru) "Расширения" else "Extensions", true, onOpenSettings)
            if (picker.searching) LinearProgressIndicator(Modifier.fillMaxWidth().padding(vertical = 8.dp))
            LazyColumn(contentPadding = PaddingValues(vertical = 8.dp, horizontal = 0.dp)) {
                for (source in picker.results) {
                    item { Text(source.sourceName, Modifier.padding(vertical = 8.dp), style = MaterialTheme.typography.labelLarge) }
                    items(source.items) { manga -> mangaItem(manga) { onPick(manga) } }
                }
                if (!picker.searching && picker.results.all { it.items.isEmpty() }) {
                    item { Text(if (ru) "Ничего не найдено" else "Nothing found") }
                }
            }
        }
    }

    /** A clickable label of the tab (the picker's and the empty list's way to the extension catalogue). */
    @Composable
    fun LabelRow(label: String, enabled: Boolean, onClick: () -> Unit) {
        TextButton(onClick, enabled = enabled) { Text(label) }
    }

    /** Corner radii (dp) of the chapter rows (ChapterListItem): the last row's bottom corners are the small ones. */
    @JvmField val smallPadding = 4f
    @JvmField val largePadding = 14f

    /** Whether [chapter] is read to its end. */
    @JvmStatic
    fun isRead(state: ChapterItemsState, chapter: MangaChapter): Boolean = state.progressMap[chapter.key]?.read == true

    /**
     * One chapter (ChapterListItem draws it): number and name, how much is read or that it is read, its language when
     * it fills a gap in another ([alternate]), and its download: the Download button ([onMenu], a long press too)
     * while [download] is null, a spinner while queued. A tap opens it ([onOpen]); while chapters are picked
     * ([selecting]) it shows its pick ([picked], [onPick]). [compact] rows are lower.
     */
    @JvmStatic
    @Composable
    fun Item(
        chapter: MangaChapter,
        shape: Shape,
        progress: Float,
        read: Boolean,
        picked: Boolean,
        download: DownloadProgress?,
        alternate: Boolean,
        selecting: Boolean,
        compact: Boolean,
        onOpen: () -> Unit,
        onPick: (Boolean) -> Unit,
        onMenu: () -> Unit,
        modifier: Modifier,
    ) {
        val ru = LocalRussian.current
        val colors = MaterialTheme.colorScheme
        Row(
            modifier.fillMaxWidth().clip(shape)
                .background(if (picked) colors.secondaryContainer else colors.surfaceVariant.copy(alpha = if (read) 0.2f else 0.45f))
                .combinedClickable(onLongClick = onMenu, onClick = onOpen)
                .padding(horizontal = 16.dp, vertical = if (compact) 4.dp else 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (selecting) Checkbox(picked, onPick)
            Column(Modifier.weight(1f)) {
                Text(chapterTitle(chapter, ru), color = if (read) colors.onSurfaceVariant else Color.Unspecified)
                if (alternate) Text(chapter.language.orEmpty().uppercase(), style = MaterialTheme.typography.labelSmall)
                if (!read && progress > 0f) LinearProgressIndicator({ progress }, Modifier.fillMaxWidth().padding(top = 4.dp))
            }
            if (read) Icon(Icons.Filled.Check, if (ru) "Прочитано" else "Read", tint = colors.primary)
            when {
                download == null -> TextButton(onMenu) { Text(if (ru) "Скачать" else "Download") }
                download.downloaded < download.total -> CircularProgressIndicator(Modifier.padding(start = 8.dp).size(20.dp), strokeWidth = 2.dp)
            }
        }
    }

    /** The chapters by volume in list order; those that name no volume form one group without a label. */
    private fun volumes(chapters: List<MangaChapter>, ru: Boolean): List<ChapterGroup> =
        chapters.groupBy { it.volume }.map { (volume, list) ->
            ChapterGroup(volume.orEmpty(), volume, volume?.let { (if (ru) "Том " else "Volume ") + it }.orEmpty(), list)
        }

    /** A search result of a source; tapping it binds the title to it. */
    @JvmStatic
    @Composable
    fun mangaItem(item: MangaItem, onClick: () -> Unit) {
        Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp)) {
            Text(item.title)
            listOfNotNull(item.alternativeTitle, item.author).takeIf { it.isNotEmpty() }?.let {
                Text(it.joinToString(" · "), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
