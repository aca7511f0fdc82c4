package app.manga.reader

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.flow.ops.ChapterTranslationController
import app.progress.ChapterProgressValue
import app.progress.ReadingMode
import app.settings.ReaderSettings
import coil3.compose.AsyncImage
import coil3.network.NetworkHeaders
import coil3.network.httpHeaders
import coil3.request.ImageRequest
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.domain.MangaPage
import java.io.File
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import reader.toReaderItem

/**
 * The manga reader screen, drawn from the reader view model's state by the first commit's pieces: the pages
 * ([PageItemRenderer] in the webtoon strip, [PageRow] in the pager), the top bar ([ReadyStateContent]) and the
 * bottom bar ([NavigationButtons]) that [screenLayout] shows, and [dispatchContent] (through [ContentDispatchLambda])
 * that stacks them and takes the taps.
 */
object MotionDefaults {

    /** The height of the item at [index] of a list, 0 while it is not laid out (ProgressSupplier divides by it). */
    @JvmStatic
    fun totalItems(state: LazyListState, index: Int): Int =
        state.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }?.size ?: 0

    /**
     * Shows the chapter being opened, its error, or its pages. Everything that keeps a place in the pages (the list,
     * the pager, their page reports) is keyed by the chapter, so a chapter opened from the previous one's end starts
     * at its own stored page instead of carrying the last one's.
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
                is Ready -> key(state.chapter.key) {
                    ReadyPages(
                        state, mode, direction, translateEnabled, chapters, pageTranslations, isRussian, onPageChanged,
                        onLayoutChange, onToggleCrop, onOpenChapter, onPrevious, onNext, onClose,
                    )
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
    private fun BoxScope.ReadyPages(
        state: Ready,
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
        onClose: () -> Unit,
    ) {
        val barsVisible = remember { mutableStateOf(true) }
        val chaptersOpen = remember { mutableStateOf(false) }
        val scope = rememberCoroutineScope()
        // A translated page is shown from its file in place of the source's image.
        val shown = if (!translateEnabled || pageTranslations.isEmpty()) state else state.copy(
            pages = state.pages.mapIndexed { i, page ->
                pageTranslations[i]?.let { page.copy(imageUrl = it.toURI().toString(), headers = emptyMap()) } ?: page
            },
        )
        val listState = rememberLazyListState(state.startPage)
        val pagerState = rememberPagerState(state.startPage) { state.pages.size }
        // The strip reports its first shown page and how far into it the reader is, in twentieths.
        @Suppress("UNCHECKED_CAST")
        val stripPosition = remember(listState) { derivedStateOf(ProgressSupplier(listState, 0) as () -> Pair<Int, Int>) }
        val currentPage = if (mode == ReadingMode.Webtoon) stripPosition.value.first else pagerState.currentPage
        LaunchedEffect(mode) {
            if (mode == ReadingMode.Webtoon) {
                snapshotFlow { stripPosition.value }.collect { (index, step) -> onPageChanged(index, step / 20f) }
            } else {
                snapshotFlow { pagerState.currentPage }.collect { onPageChanged(it, null) }
            }
        }
        val pages: @Composable () -> Unit = {
            if (mode == ReadingMode.Webtoon) {
                LazyColumn(Modifier.fillMaxSize(), state = listState) {
                    items(shown.pages.size, key = { shown.pages[it].index }) { index ->
                        with(PageItemRenderer(shown, true, index == currentPage)) { PageItem(index) }
                    }
                }
            } else {
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxSize(),
                    reverseLayout = direction == ChapterProgressValue.Rtl,
                    key = { shown.pages[it].index },
                ) { index ->
                    @Suppress("UNCHECKED_CAST")
                    PageRow(
                        shown.pages[index], ContentScale.Fit, index == shown.pages.lastIndex, index == pagerState.currentPage,
                        Modifier.fillMaxSize(), {}, NumberBadgeComposable(index, 0) as @Composable BoxScope.() -> Unit,
                    )
                }
            }
        }
        val bars: @Composable () -> Unit = {
            screenLayout(
                barsVisible.value, listState, pagerState, state, mode, direction, translateEnabled, isRussian, currentPage,
                { page -> scope.launch { if (mode == ReadingMode.Webtoon) listState.scrollToItem(page) else ScrollToPageLambda(pagerState).run(page) } },
                onLayoutChange, { chaptersOpen.value = true }, onToggleCrop, onPrevious, onNext, onClose, currentComposer, 0, 0,
            )
        }
        val turn: (Int) -> Unit = { page ->
            if (page in state.pages.indices) scope.launch { ScrollToPageLambda(1, pagerState, page).run(null) }
        }
        @Suppress("UNCHECKED_CAST")
        ContentDispatchLambda(
            state, mode, direction, barsVisible.value, chaptersOpen.value, pages as Function2<*, *, *>, bars as Function2<*, *, *>,
            { barsVisible.value = !barsVisible.value }, { turn(pagerState.currentPage - 1) }, { turn(pagerState.currentPage + 1) },
            onClose, chaptersOpen,
        ).invoke(currentComposer, 0)
        Box(Modifier.align(Alignment.TopEnd).padding(top = 56.dp)) {
            DropdownMenu(expanded = chaptersOpen.value, onDismissRequest = { chaptersOpen.value = false }) {
                chapters.forEach { chapter ->
                    DropdownMenuItem(
                        text = { Text(chapterTitle(chapter, isRussian)) },
                        onClick = {
                            chaptersOpen.value = false
                            onOpenChapter(chapter.key)
                        },
                    )
                }
            }
        }
    }

    /**
     * Stacks the chapter's [pages] and its [bars]. While the bars show ([barsVisible]) a tap hides them; else in the
     * pager a tap on the leading or trailing third turns the page ([onPreviousPage], [onNextPage], mirrored right to
     * left) and any other tap shows the bars ([onToggleBars]); back closes
     * the open chapter list ([onDismissChapters]) before the reader ([onClose]).
     */
    @JvmStatic
    fun dispatchContent(
        state: Ready,
        mode: ReadingMode,
        direction: ChapterProgressValue,
        barsVisible: Boolean,
        chaptersOpen: Boolean,
        pages: Function2<Composer, Int, Unit>,
        bars: Function2<Composer, Int, Unit>,
        onToggleBars: () -> Unit,
        onDismissChapters: () -> Unit,
        onPreviousPage: () -> Unit,
        onNextPage: () -> Unit,
        onClose: () -> Unit,
        composer: Composer,
        changed: Int,
    ) {
        val content: @Composable () -> Unit = {
            BackHandler { if (chaptersOpen) onDismissChapters() else onClose() }
            Box(Modifier.fillMaxSize()) {
                Box(
                    Modifier.fillMaxSize().pointerInput(mode, direction, state.chapter.key, barsVisible) {
                        detectTapGestures { offset ->
                            val third = size.width / 3f
                            val leading = if (direction == ChapterProgressValue.Rtl) offset.x > 2 * third else offset.x < third
                            val trailing = if (direction == ChapterProgressValue.Rtl) offset.x < third else offset.x > 2 * third
                            when {
                                // While the bars show, a tap only hides them.
                                barsVisible -> onToggleBars()
                                mode == ReadingMode.Paged && leading -> onPreviousPage()
                                mode == ReadingMode.Paged && trailing -> onNextPage()
                                else -> onToggleBars()
                            }
                        }
                    },
                ) { pages(currentComposer, 0) }
                bars(currentComposer, 0)
            }
        }
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer, changed or 1)
    }

    /**
     * The bars over the pages while [barsVisible]: the chapter's title, page count and actions at the top
     * ([ReadyStateContent]: layout, direction and crop through a [ReaderController], the translate switch, the chapter
     * list), the page slider and previous/next chapter at the bottom ([NavigationButtons]). No parameter has a default
     * ([defaults] is what the restart lambda hands back).
     */
    @JvmStatic
    fun screenLayout(
        barsVisible: Boolean,
        listState: LazyListState,
        pagerState: PagerState,
        state: Ready,
        mode: ReadingMode,
        direction: ChapterProgressValue,
        translateEnabled: Boolean,
        isRussian: Boolean,
        currentPage: Int,
        onPageSelected: (Int) -> Unit,
        onLayoutChange: (ReadingMode, ChapterProgressValue) -> Unit,
        onOpenChapters: () -> Unit,
        onToggleCrop: () -> Unit,
        onPrevious: () -> Unit,
        onNext: () -> Unit,
        onClose: () -> Unit,
        composer: Composer,
        changed: Int,
        defaults: Int,
    ) {
        val content: @Composable () -> Unit = {
            val translation = koinInject<ChapterTranslationController>()
            val translationState = translation.state.collectAsState().value
            val notice = remember { mutableStateOf<String?>(null) }
            val settings = ReaderSettings(mode, direction)
            val controller = remember(settings, onLayoutChange, onToggleCrop, onOpenChapters) {
                ReaderController(settings, onLayoutChange, onToggleCrop, onOpenChapters)
            }
            Box(Modifier.fillMaxSize()) {
                Column(Modifier.align(Alignment.TopCenter).fillMaxWidth()) {
                    AnimatedVisibility(barsVisible, enter = fadeIn(), exit = fadeOut()) {
                        ReadyStateContent(
                            onClose, settings, controller, translation, translationState, translateEnabled, isRussian,
                            { notice.value = null }, controller::change,
                            {
                                notice.value = if (isRussian) "Модели перевода загружаются" else "The translation models are downloading"
                            },
                            state, currentPage,
                        )
                    }
                    notice.value?.let {
                        Text(it, Modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.72f)).padding(12.dp), color = Color.White)
                    }
                }
                AnimatedVisibility(barsVisible, Modifier.align(Alignment.BottomCenter), enter = fadeIn(), exit = fadeOut()) {
                    NavigationButtons(state, currentPage, onPageSelected, isRussian, onPrevious, onNext)
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer, changed or 1)
    }

    /** One page in the pager, with [content] (its number) over it. */
    @JvmStatic
    @Composable
    fun PageRow(
        page: MangaPage,
        scale: ContentScale,
        isLast: Boolean,
        isCurrent: Boolean,
        modifier: Modifier = Modifier,
        onAspectRatio: (Float) -> Unit,
        content: @Composable BoxScope.() -> Unit,
    ) {
        Box(modifier) {
            PageItem(page, scale, isLast, isCurrent, Modifier.fillMaxSize(), onAspectRatio)
            Box(Modifier.align(Alignment.BottomCenter).padding(bottom = 12.dp)) { content() }
        }
    }

    /** One page: its image as [scale] fits it, reporting the image's height to width ([onAspectRatio]). */
    @JvmStatic
    @Composable
    fun PageItem(
        page: MangaPage,
        scale: ContentScale,
        isLast: Boolean,
        isCurrent: Boolean,
        modifier: Modifier = Modifier,
        onAspectRatio: (Float) -> Unit,
    ) {
        // [isLast] is not drawn: the pager's end shows nothing more than its last page.
        MangaPageView(page, scale, isCompact = false, isSelected = isCurrent, modifier = modifier, onAspectRatio = onAspectRatio)
    }

    /**
     * A page's image (its request sends the page's headers), a spinner while it loads and a line when it fails. In
     * the strip ([isCompact]) a page not yet loaded keeps a page's height, so the pages after it are not all shown at
     * once.
     */
    @Composable
    fun MangaPageView(
        page: MangaPage,
        imageUrl: ContentScale,
        isCompact: Boolean,
        isSelected: Boolean,
        modifier: Modifier,
        onAspectRatio: (Float) -> Unit = {},
    ) {
        val context = LocalContext.current
        val loading = remember(page) { mutableStateOf<Any?>(true) }
        val failed = remember(page) { mutableStateOf<Any?>(false) }
        val request = remember(page) {
            val builder = ImageRequest.Builder(context).data(page.toReaderItem())
            if (page.headers.isNotEmpty()) {
                builder.httpHeaders(NetworkHeaders.Builder().apply { page.headers.forEach { (name, value) -> set(name, value) } }.build())
            }
            builder.build()
        }
        @Suppress("UNCHECKED_CAST")
        val observer = remember(page, onAspectRatio) { StateObserver(0, onAspectRatio as (Any?) -> Unit, loading, failed) }
        val waiting = loading.value == true || failed.value == true
        Box(modifier.then(if (isCompact && waiting) Modifier.heightIn(min = 480.dp) else Modifier), contentAlignment = Alignment.Center) {
            AsyncImage(
                model = request,
                contentDescription = null,
                modifier = if (isCompact) Modifier.fillMaxWidth() else Modifier.fillMaxSize(),
                contentScale = imageUrl,
                onState = observer,
            )
            if (loading.value == true) CircularProgressIndicator(color = if (isSelected) Color.White else Color.Gray)
            if (failed.value == true) Text("${page.index + 1} ✕", color = Color.White.copy(alpha = 0.6f))
        }
    }
}
