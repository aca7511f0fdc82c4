package app.manga.reader

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.progress.ChapterProgressValue
import app.progress.ReadingMode
import coil3.compose.AsyncImage
import coil3.network.NetworkHeaders
import coil3.network.httpHeaders
import coil3.request.ImageRequest
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.domain.MangaPage
import java.io.File
import reader.toReaderItem

/** The manga reader screen, drawn from the reader view model's state. */
object MotionDefaults {

    /**
     * Shows the chapter being opened, its error, or its pages: one long strip in webtoon mode, page
     * by page (right to left when [direction] says so) in paged mode. A tap on the pages shows or
     * hides the bars; the bars hold close, the chapter list, the layout switch, the crop switch and
     * previous/next chapter.
     */
    @JvmStatic
    @Composable
    fun ReaderScreen(
        state: ScreenState,
        mode: ReadingMode,
        direction: ChapterProgressValue,
        translateEnabled: Boolean,
        chapters: List<MangaChapter>,
        pageTranslations: Map<Int, File>,
        isRussian: Boolean,
        onPageChanged: (Int, Float?) -> Unit,
        onLayoutChange: (ReadingMode, ChapterProgressValue) -> Unit,
        onToggleCrop: () -> Unit,
        onOpenChapter: (String) -> Unit,
        onPrevious: () -> Unit,
        onNext: () -> Unit,
        onReload: () -> Unit,
        onClose: () -> Unit,
    ) {
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            when (state) {
                is Ready -> {
                    var barsVisible by remember { mutableStateOf(true) }
                    var currentPage by remember(state) { mutableStateOf(state.startPage) }
                    val onPage: (Int, Float?) -> Unit = { index, offset ->
                        currentPage = index
                        onPageChanged(index, offset)
                    }
                    val toggleBars = Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) { barsVisible = !barsVisible }
                    val translated = if (translateEnabled) pageTranslations else emptyMap()
                    if (mode == ReadingMode.Webtoon) {
                        WebtoonPages(state, translated, onPage, toggleBars)
                    } else {
                        PagedPages(state, direction, translated, onPage, toggleBars)
                    }
                    if (barsVisible) {
                        TopBar(state, currentPage, mode, direction, chapters, isRussian, onLayoutChange, onToggleCrop, onOpenChapter, onClose)
                        BottomBar(state, isRussian, onPrevious, onNext)
                    }
                }
                is ChapterNavigatorError -> Column(
                    Modifier.align(Alignment.Center).padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Text(if (isRussian) "Не удалось открыть главу" else "Could not open the chapter", color = Color.White)
                    Text(state.message, color = Color.White.copy(alpha = 0.6f))
                    Button(onClick = onReload) { Text(if (isRussian) "Повторить" else "Retry") }
                    TextButton(onClick = onClose) { Text(if (isRussian) "Закрыть" else "Close") }
                }
                else -> CircularProgressIndicator(Modifier.align(Alignment.Center))
            }
        }
    }

    @Composable
    private fun WebtoonPages(state: Ready, translated: Map<Int, File>, onPage: (Int, Float?) -> Unit, modifier: Modifier) {
        val listState = rememberLazyListState(initialFirstVisibleItemIndex = state.startPage)
        LaunchedEffect(listState, state) {
            snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
                .collect { (index, offset) ->
                    val size = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }?.size ?: 0
                    onPage(index, if (size > 0) offset.toFloat() / size else null)
                }
        }
        LazyColumn(Modifier.fillMaxSize().then(modifier), state = listState) {
            itemsIndexed(state.pages, key = { _, page -> page.index }) { index, page ->
                PageImage(page, translated[index], Modifier.fillMaxWidth(), ContentScale.FillWidth)
            }
        }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun PagedPages(
        state: Ready,
        direction: ChapterProgressValue,
        translated: Map<Int, File>,
        onPage: (Int, Float?) -> Unit,
        modifier: Modifier,
    ) {
        val pagerState = rememberPagerState(initialPage = state.startPage) { state.pages.size }
        LaunchedEffect(pagerState, state) {
            snapshotFlow { pagerState.currentPage }.collect { onPage(it, null) }
        }
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize().then(modifier),
            reverseLayout = direction == ChapterProgressValue.Rtl,
            key = { state.pages[it].index },
        ) { index ->
            PageImage(state.pages[index], translated[index], Modifier.fillMaxSize(), ContentScale.Fit)
        }
    }

    /** One page: its translated image when there is one, else the source image with its headers. */
    @Composable
    private fun PageImage(page: MangaPage, translated: File?, modifier: Modifier, scale: ContentScale) {
        val context = LocalContext.current
        val request = remember(page, translated) {
            val builder = ImageRequest.Builder(context).data(translated ?: page.toReaderItem())
            if (translated == null && page.headers.isNotEmpty()) {
                builder.httpHeaders(NetworkHeaders.Builder().apply { page.headers.forEach { (name, value) -> set(name, value) } }.build())
            }
            builder.build()
        }
        AsyncImage(model = request, contentDescription = null, modifier = modifier, contentScale = scale)
    }

    @Composable
    private fun TopBar(
        state: Ready,
        currentPage: Int,
        mode: ReadingMode,
        direction: ChapterProgressValue,
        chapters: List<MangaChapter>,
        isRussian: Boolean,
        onLayoutChange: (ReadingMode, ChapterProgressValue) -> Unit,
        onToggleCrop: () -> Unit,
        onOpenChapter: (String) -> Unit,
        onClose: () -> Unit,
    ) {
        var menuOpen by remember { mutableStateOf(false) }
        Row(
            Modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.72f)).statusBarsPadding().padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = onClose) { Text(if (isRussian) "Назад" else "Back", color = Color.White) }
            Column(Modifier.weight(1f)) {
                Text(chapterLabel(state.chapter, isRussian), color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // currentPage is zero-based, so page 0 of 12 reads "1 / 12".
                Text("${currentPage + 1} / ${state.pages.size}", color = Color.White.copy(alpha = 0.6f))
            }
            Box {
                TextButton(onClick = { menuOpen = true }) { Text(if (isRussian) "Главы" else "Chapters", color = Color.White) }
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    chapters.forEach { chapter ->
                        DropdownMenuItem(
                            text = { Text(chapterLabel(chapter, isRussian)) },
                            onClick = {
                                menuOpen = false
                                onOpenChapter(chapter.key)
                            },
                        )
                    }
                }
            }
            TextButton(onClick = {
                val next = if (mode == ReadingMode.Webtoon) ReadingMode.Paged else ReadingMode.Webtoon
                onLayoutChange(next, direction)
            }) {
                Text(if (mode == ReadingMode.Webtoon) (if (isRussian) "Страницы" else "Paged") else (if (isRussian) "Лента" else "Webtoon"), color = Color.White)
            }
            TextButton(onClick = onToggleCrop) { Text(if (isRussian) "Поля" else "Crop", color = Color.White) }
        }
    }

    @Composable
    private fun BottomBar(state: Ready, isRussian: Boolean, onPrevious: () -> Unit, onNext: () -> Unit) {
        Box(Modifier.fillMaxSize()) {
            Row(
                Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(Color.Black.copy(alpha = 0.72f))
                    .navigationBarsPadding().padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                // Enabled state comes straight from the ready state, so a disabled button never
                // calls its handler.
                TextButton(onClick = onPrevious, enabled = state.hasPrevious) { Text(if (isRussian) "Предыдущая" else "Previous") }
                TextButton(onClick = onNext, enabled = state.hasNext) { Text(if (isRussian) "Следующая" else "Next") }
            }
        }
    }

    private fun chapterLabel(chapter: MangaChapter, isRussian: Boolean): String {
        val number = chapter.number?.let { if (it % 1.0 == 0.0) it.toLong().toString() else it.toString() }
        val head = number?.let { (if (isRussian) "Глава " else "Chapter ") + it }
        return listOfNotNull(head, chapter.name).joinToString(" · ").ifEmpty { chapter.url }
    }
}
