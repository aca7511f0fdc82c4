package app.manga.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.anilist.Language
import app.extensions.ui.ExtensionComposables
import com.example.myapplication.manga.data.ChapterReadingProgress
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.domain.MangaItem

/**
 * The manga tab of a title's details (the restart lambda app/splash/ComposeLambda case 3 calls [ChapterItem]): while
 * the title has no source bound it searches the sources and offers their results ([mangaItem]); once bound it lists
 * the chapters ([Item]) with reading progress, opens one in the reader and queues downloads. The picker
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
                is ChapterFilterState -> LazyColumn(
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
                    items(s.chapters, key = { it.key }) { chapter ->
                        Item(
                            chapter,
                            s.readProgress[chapter.key],
                            downloaded = chapter.key in s.downloaded || chapter.key in s.downloads,
                            ru = ru,
                            onOpen = { MangaReaderLauncher.launch(context, animeId, chapter, ArrayList(s.chapters)) },
                            onDownload = { viewModel.download(chapter) },
                        )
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

    /** One chapter: number and name, how much is read, and its download action. */
    @Composable
    fun Item(
        chapter: MangaChapter,
        progress: ChapterReadingProgress?,
        downloaded: Boolean,
        ru: Boolean,
        onOpen: () -> Unit,
        onDownload: () -> Unit,
    ) {
        val label = chapter.number?.let { n ->
            val number = if (n % 1.0 == 0.0) n.toLong().toString() else n.toString()
            (if (ru) "Глава " else "Chapter ") + number
        } ?: (if (ru) "Сингл" else "One-shot")
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = if (progress?.read == true) 0.2f else 0.45f))
                .clickable(onClick = onOpen).padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(listOfNotNull(label, chapter.name?.takeIf { it.isNotBlank() }).joinToString(" · "))
                if (progress != null && !progress.read && progress.pageCount > 0) {
                    LinearProgressIndicator({ progress.fractionRead() }, Modifier.fillMaxWidth().padding(top = 4.dp))
                }
            }
            if (!downloaded) TextButton(onDownload) { Text(if (ru) "Скачать" else "Download") }
        }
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
