/*
 * Builds the audiobook details screen in Jetpack Compose as a two-page pager: an info page with
 * the cover, authors, listen and favourite buttons, and a chapters page listing chapter durations.
 * BookDetailsScreen reads state and favourite status from a per-book BookDetailsViewModel, picks a
 * localized string set, and hands the state and view-model callbacks down to BookInfoPage and
 * ChaptersPage. Every user action goes back to the view model, which emits new state that
 * recomposes the pages. The pages are drawn into a blur source, so the back button, overflow menu,
 * bottom tab bar and sheets drawn over them can render frosted glass from that content. The info
 * page reports whether its cover header is still on screen, and the screen combines that with the
 * pager page to choose light or dark status-bar icons.
 */
package app.audiobook.detail

import android.widget.Toast
import app.anilist.Language
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Image
import androidx.compose.material.icons.rounded.RecordVoiceOver
import androidx.compose.material.icons.rounded.ReportProblem
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import app.restriction.ErrorKind
import app.restriction.Failed
import app.restriction.Restricted
import blur.blurSource
import blur.rememberBlurState
import com.phnem.vetro.R
import components.BackButton
import components.MenuItem
import components.NavTab
import components.OverflowMenu
import feedback.FeedbackKind
import glass.GlassKind
import glass.glass
import glass.glassStyle
import images.CoverImage
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf
import player.PlayerController
import sheets.CoverSheet
import sheets.PeopleSheet
import sheets.formatDuration
import systembars.StatusBarIcons
import theme.AccentColor
import theme.backgroundBrush
import theme.LoadingDefaults
import theme.rememberLiquidGlass
import theme.rememberSpring

/**
 * Shows the cover image, or the title as centered text when there is no cover URL, inside a
 * rounded tile. The shadow is applied before the clip and with clip = false, so it is drawn
 * outside the rounded shape instead of being cut off. The faint white background sits behind both
 * the image and the fallback text.
 */
@Composable
public fun TitleBlock(
    coverUrl: String?,
    title: String,
    modifier: Modifier,
    cornerRadius: Dp,
) {
    val shape = RoundedCornerShape(cornerRadius)
    Box(
        modifier = modifier
            .shadow(14.dp, shape, clip = false, ambientColor = Color.Black, spotColor = Color.Black)
            .clip(shape)
            .background(Color.White.copy(alpha = 0.08f)),
        contentAlignment = Alignment.Center,
    ) {
        if (coverUrl != null) {
            CoverImage(coverUrl, title, Modifier.fillMaxSize())
        } else {
            Text(
                text = title,
                modifier = Modifier.padding(12.dp),
                color = Color.White.copy(alpha = 0.72f),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = LoadingDefaults.fontFamily,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Hosts the whole details screen for one book identified by source and key. The view model is
 * keyed by "book_$source/$key", so each book gets its own instance, for example "book_local/42"
 * for source "local" and key "42". The title passed in is shown until loaded details supply their
 * own. Page changes happen only through the bottom tabs and the info page's chapters button,
 * because swiping the pager is disabled.
 */
@Composable
public fun BookDetailsScreen(
    source: String,
    key: String,
    title: String,
    coverUrl: String?,
    language: Language,
    onBack: () -> Unit,
    onOpenBook: (String) -> Unit,
    modifier: Modifier,
    viewModel: BookDetailsViewModel = koinViewModel(
        key = "book_$source/$key",
        parameters = { parametersOf(source, key, title) },
    ),
) {
    val state by viewModel.state.collectAsState()
    val isFavorite by viewModel.isFavorite.collectAsState()
    val player = koinInject<PlayerController>()
    val playback = player.currentPlayback()
    // True only when the player is playing, its book id is non-null, and that id equals the
    // library entry's workId. With no library entry, workId is null and the non-null check on
    // bookId keeps this false.
    val isPlayingThisBook = playback != null &&
        playback.isPlaying &&
        playback.bookId != null &&
        playback.bookId == state.libraryEntry?.workId

    // Rebuilt only when the language changes. BookDetailsStrings takes its arguments by position,
    // so both branches must list them in the same order. The English count lambdas pick a singular
    // form for 1, for example chapterCount(1) gives "1 chapter" and chapterCount(3) gives "3
    // chapters".
    val strings = remember(language) {
        when (language) {
            Language.RU -> BookDetailsStrings(
                "\u0421\u043b\u0443\u0448\u0430\u0442\u044c",
                "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c",
                "\u0413\u043b\u0430\u0432\u044b",
                "\u0414\u0435\u0442\u0430\u043b\u0438",
                "\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f",
                "\u041e\u0437\u0432\u0443\u0447\u043a\u0438",
                "\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435",
                "\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u0435\u0435",
                "\u0421\u0432\u0435\u0440\u043d\u0443\u0442\u044c",
                "\u0415\u0449\u0451 \u043e\u0442 \u0430\u0432\u0442\u043e\u0440\u0430",
                "\u0420\u0435\u0439\u0442\u0438\u043d\u0433",
                "\u0414\u043b\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u044c",
                "\u0413\u043b\u0430\u0432\u044b",
                "\u0413\u043e\u0434",
                "\u0416\u0430\u043d\u0440",
                "\u0427\u0438\u0442\u0430\u0435\u0442",
                "\u0410\u0432\u0442\u043e\u0440",
                "\u0426\u0438\u043a\u043b",
                "\u041e\u0437\u0432\u0443\u0447\u043a\u0438",
                "\u0418\u0441\u0442\u043e\u0447\u043d\u0438\u043a",
                "\u041f\u0430\u043f\u043a\u0430 \u043d\u0430 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0435",
                "\u041e\u0440\u0438\u0433\u0438\u043d\u0430\u043b",
                "\u0412\u043f\u0435\u0440\u0432\u044b\u0435 \u0438\u0437\u0434\u0430\u043d\u043e",
                { count: Int -> "\u0413\u043b\u0430\u0432: $count" },
                { count: Int -> "\u041e\u0437\u0432\u0443\u0447\u0435\u043a: $count" },
                { count: Int -> "\u041a\u043d\u0438\u0433: $count" },
                { minutes: Int -> "$minutes \u043c\u0438\u043d \u043d\u0430\u0437\u0430\u0434" },
                "\u0447",
                "\u043c\u0438\u043d",
                "\u0417\u0430\u0433\u0440\u0443\u0436\u0430\u0435\u043c \u043a\u043d\u0438\u0433\u0443\u2026",
                "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0437\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u043a\u043d\u0438\u0433\u0443",
                "\u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u044c",
                "\u041d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u043d\u043e \u043f\u043e \u043f\u0440\u043e\u0441\u044c\u0431\u0435 \u043f\u0440\u0430\u0432\u043e\u043e\u0431\u043b\u0430\u0434\u0430\u0442\u0435\u043b\u044f",
                "\u0418\u0441\u0442\u043e\u0447\u043d\u0438\u043a \u0441\u0435\u0439\u0447\u0430\u0441 \u043d\u0435 \u043e\u0442\u0432\u0435\u0447\u0430\u0435\u0442",
                "\u0412 \u0438\u0437\u0431\u0440\u0430\u043d\u043d\u043e\u0435",
                "\u041d\u0430\u0437\u0430\u0434",
                "\u0441\u0435\u0439\u0447\u0430\u0441",
            )
            Language.EN -> BookDetailsStrings(
                "Listen", "Resume", "Chapters", "Details", "Information", "Narrations", "Description",
                "Show more", "Show less", "More by the author", "Rating", "Length", "Chapters", "Year",
                "Genre", "Narrated by", "Author", "Series", "Narrations", "Source", "Folder on this device",
                "Original", "First published",
                { count: Int -> if (count == 1) "1 chapter" else "$count chapters" },
                { count: Int -> if (count == 1) "1 narration" else "$count narrations" },
                { count: Int -> if (count == 1) "1 book" else "$count books" },
                { minutes: Int -> "$minutes min ago" },
                "h", "min",
                "Loading the book\u2026", "Could not load the book", "Retry",
                "Unavailable at the rights holder's request", "The source is not responding", "Favourite",
                "Back", "now",
            )
        }
    }

    val isDark = LoadingDefaults.isDarkTheme()
    val scope = rememberCoroutineScope()
    // Exactly two pages: 0 is the info page and 1 is the chapters page. The tab highlighting and
    // the status-bar rule below both depend on these indices.
    val pagerState = rememberPagerState(pageCount = { 2 })
    val background = remember(isDark) { backgroundBrush(isDark) }
    val blurState = rememberBlurState()
    // Whether the details page is scrolled to its cover header.
    val headerAtTop = remember { mutableStateOf(true) }
    // Light status-bar icons are used only while the info page is showing and its cover header has
    // not scrolled away. The chapters page, or a scrolled info page, switches the icons back to
    // dark. The derived state recomputes whenever either the current page or headerAtTop changes.
    val lightStatusBar by remember {
        derivedStateOf { pagerState.currentPage == 0 && headerAtTop.value }
    }
    StatusBarIcons(lightStatusBar)

    val info = state.details?.book
    // Loaded details win over the navigation arguments. The cover falls back in this order: a user
    // override, the loaded cover, the navigation argument, and then the preview's cover.
    val displayTitle = info?.title ?: title
    val displayCover = state.coverOverride ?: info?.coverUrl ?: coverUrl ?: state.preview?.coverUrl

    // The menu and sheet strings are also remembered per language and positional, so both branches
    // must keep the same argument order. The notice toast and both sheets read their text from
    // this set.
    val menuStrings = remember(language) {
        when (language) {
            Language.RU -> BookMenuStrings(
                "\u0415\u0449\u0451",
                "\u041f\u0440\u043e\u0441\u043b\u0443\u0448\u0430\u043d\u043e",
                "\u041d\u0435 \u043f\u0440\u043e\u0441\u043b\u0443\u0448\u0430\u043d\u043e",
                "\u0421\u043c\u0435\u043d\u0438\u0442\u044c \u043e\u0431\u043b\u043e\u0436\u043a\u0443",
                "\u0410\u0432\u0442\u043e\u0440 \u0438 \u0447\u0442\u0435\u0446",
                "\u0418\u0441\u0442\u043e\u0447\u043d\u0438\u043a \u043d\u0435\u0432\u0435\u0440\u0435\u043d",
                "\u0410\u0432\u0442\u043e\u0440 \u0438 \u0447\u0442\u0435\u0446",
                "\u0421\u0430\u0439\u0442\u044b \u0438\u043d\u043e\u0433\u0434\u0430 \u043f\u0443\u0442\u0430\u044e\u0442 \u0438\u0445 \u043c\u0435\u0441\u0442\u0430\u043c\u0438. \u0418\u0441\u043f\u0440\u0430\u0432\u044c\u0442\u0435 \u0438\u043c\u0435\u043d\u0430, \u0438 \u043a\u043d\u0438\u0433\u0430 \u043f\u0435\u0440\u0435\u0439\u0434\u0451\u0442 \u043d\u0430 \u043f\u043e\u043b\u043a\u0443 \u043d\u0443\u0436\u043d\u043e\u0433\u043e \u0430\u0432\u0442\u043e\u0440\u0430. \u041d\u0435\u0441\u043a\u043e\u043b\u044c\u043a\u043e \u0438\u043c\u0451\u043d \u2014 \u0447\u0435\u0440\u0435\u0437 \u0437\u0430\u043f\u044f\u0442\u0443\u044e.",
                "\u0410\u0432\u0442\u043e\u0440",
                "\u0427\u0442\u0435\u0446",
                "\u041f\u043e\u043c\u0435\u043d\u044f\u0442\u044c \u043c\u0435\u0441\u0442\u0430\u043c\u0438",
                "\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c",
                "\u041e\u0442\u043c\u0435\u043d\u0430",
                "\u041e\u0431\u043b\u043e\u0436\u043a\u0430 \u043a\u043d\u0438\u0433\u0438",
                "\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043f\u043e\u0434\u0445\u043e\u0434\u044f\u0449\u0443\u044e. \u0415\u0441\u043b\u0438 \u043d\u0443\u0436\u043d\u043e\u0439 \u043d\u0435\u0442, \u043d\u0430\u0439\u0434\u0438\u0442\u0435 \u043f\u043e \u0441\u0432\u043e\u0435\u043c\u0443 \u0437\u0430\u043f\u0440\u043e\u0441\u0443, \u043d\u0430\u043f\u0440\u0438\u043c\u0435\u0440 \u043f\u043e \u0430\u043d\u0433\u043b\u0438\u0439\u0441\u043a\u043e\u043c\u0443 \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u044e.",
                "\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u0434\u043b\u044f \u043f\u043e\u0438\u0441\u043a\u0430",
                "\u0418\u0437 \u0433\u0430\u043b\u0435\u0440\u0435\u0438",
                "\u041e\u0431\u043b\u043e\u0436\u0435\u043a \u043d\u0435 \u043d\u0430\u0448\u043b\u043e\u0441\u044c. \u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0434\u0440\u0443\u0433\u043e\u0439 \u0437\u0430\u043f\u0440\u043e\u0441 \u0438\u043b\u0438 \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0444\u0430\u0439\u043b",
                "\u0421\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u043e",
                "\u041e\u0442\u043c\u0435\u0447\u0435\u043d\u043e \u043a\u0430\u043a \u043f\u0440\u043e\u0441\u043b\u0443\u0448\u0430\u043d\u043d\u043e\u0435",
                "\u041e\u0442\u043c\u0435\u0442\u043a\u0430 \u0441\u043d\u044f\u0442\u0430",
                "\u041e\u0431\u043b\u043e\u0436\u043a\u0430 \u0437\u0430\u043c\u0435\u043d\u0435\u043d\u0430",
                "\u041e\u0431\u043b\u043e\u0436\u043a\u0430 \u0437\u0430\u0433\u0440\u0443\u0436\u0435\u043d\u0430",
                "\u041e\u0431\u043b\u043e\u0436\u043a\u0430 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0430 \u0442\u043e\u043b\u044c\u043a\u043e \u043d\u0430 \u044d\u0442\u043e\u043c \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0435",
                "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0441\u043c\u0435\u043d\u0438\u0442\u044c \u043e\u0431\u043b\u043e\u0436\u043a\u0443",
                "\u0414\u0440\u0443\u0433\u043e\u0433\u043e \u0438\u0441\u0442\u043e\u0447\u043d\u0438\u043a\u0430 \u0434\u043b\u044f \u044d\u0442\u043e\u0439 \u043a\u043d\u0438\u0433\u0438 \u043d\u0435 \u043d\u0430\u0448\u043b\u043e\u0441\u044c",
                { sourceName: String -> "\u041f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0435\u043d\u043e \u043d\u0430 $sourceName" },
            )
            Language.EN -> BookMenuStrings(
                "More", "Mark as listened", "Mark as not listened", "Change cover",
                "Author and narrator", "Wrong source", "Author and narrator",
                "Sites sometimes swap them. Fix the names and the book moves to the right author's shelf. Separate several names with commas.",
                "Author", "Narrator", "Swap", "Save", "Cancel", "Book cover",
                "Pick one. If the right one is missing, search with your own query, for example the English title.",
                "Title to search for", "From gallery", "No covers found. Try another query or pick a file",
                "Saved", "Marked as listened", "Mark removed", "Cover replaced", "Cover uploaded",
                "Cover saved on this device only", "Could not change the cover",
                "No other source for this book",
                { sourceName: String -> "Switched to $sourceName" },
            )
        }
    }

    val context = LocalContext.current
    // Opens the system content picker. A null uri means the user cancelled, and nothing is
    // uploaded in that case.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) viewModel.uploadCover(uri)
    }
    // Keyed on the notice's seq, so a new notice with the same text still shows a fresh toast.
    // Clearing it after the toast stops it from showing again when the key is re-read. While there
    // is no notice the key is null and the effect returns at once.
    LaunchedEffect(state.notice?.seq) {
        val notice = state.notice ?: return@LaunchedEffect
        Toast.makeText(context, notice.message(menuStrings), Toast.LENGTH_SHORT).show()
        viewModel.clearNotice()
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // Only the pager content is the blur source. The back button, overflow menu, sheets and
        // tab bar are siblings drawn above it, so their glass effects blur the pages and not each
        // other.
        Box(modifier = Modifier.fillMaxSize().blurSource(blurState)) {
            // With two pages, beyondViewportPageCount = 1 keeps the page that is off screen
            // composed as well. Its scroll position therefore survives switching tabs.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                beyondViewportPageCount = 1,
                flingBehavior = rememberLiquidGlass(pagerState),
                userScrollEnabled = false,
            ) { page ->
                if (page == 0) {
                    BookInfoPage(
                        title = displayTitle,
                        coverUrl = displayCover,
                        state = state,
                        isFavorite = isFavorite,
                        strings = strings,
                        isDark = isDark,
                        background = background,
                        onListen = viewModel::listen,
                        onToggleFavorite = viewModel::toggleFavorite,
                        onRetry = viewModel::retry,
                        onSelectNarration = viewModel::selectNarration,
                        onOpenBook = onOpenBook,
                        onOpenChapters = { scope.launch { pagerState.animateScrollToPage(1) } },
                        onHeaderVisibleChange = { headerAtTop.value = it },
                    )
                } else {
                    ChaptersPage(
                        state = state,
                        strings = strings,
                        isDark = isDark,
                        background = background,
                        isPlaying = isPlayingThisBook,
                        onChapterClick = viewModel::playChapter,
                    )
                }
            }
        }

        BackButton(
            blurState = blurState,
            isDark = isDark,
            onClick = onBack,
            modifier = Modifier
                .align(Alignment.TopStart)
                .statusBarsPadding()
                .padding(start = 16.dp, top = 12.dp)
                .zIndex(4f),
        )

        // The overflow menu appears only once the book has a library entry, because every action
        // in it acts on that entry. A null progress or a false finished flag offers "mark
        // listened".
        if (state.libraryEntry != null) {
            val listened = state.progress?.finished == true
            val isRussian = language == Language.RU
            OverflowMenu(
                blurState = blurState,
                isDark = isDark,
                isRussian = isRussian,
                items = listOfNotNull(
                    MenuItem(
                        icon = Icons.Rounded.CheckCircle,
                        label = if (listened) menuStrings.markNotListened else menuStrings.markListened,
                        feedback = FeedbackKind.Success,
                        onClick = viewModel::toggleListened,
                    ),
                    MenuItem(
                        icon = Icons.Rounded.Image,
                        label = menuStrings.changeCover,
                        onClick = viewModel::openCovers,
                    ),
                    MenuItem(
                        icon = Icons.Rounded.RecordVoiceOver,
                        label = menuStrings.editPeople,
                        onClick = viewModel::openPeople,
                    ),
                    if (state.source == "local") {
                        null
                    } else {
                        MenuItem(
                            icon = Icons.Rounded.ReportProblem,
                            label = menuStrings.wrongSource,
                            onClick = viewModel::rejectSource,
                        )
                    },
                ),
            )
        }

        // The sheets sit at zIndex 10, above the back button, menu and tab bar at zIndex 4. At
        // most one is visible at a time, because each checks state.sheet against its own BookSheet
        // value.
        Box(modifier = Modifier.zIndex(10f)) {
            PeopleSheet(
                visible = state.sheet == BookSheet.People,
                authors = info?.authors ?: emptyList(),
                narrators = info?.narrators ?: emptyList(),
                strings = menuStrings,
                isDark = isDark,
                onSave = viewModel::savePeople,
                onDismiss = viewModel::closeSheet,
            )
            CoverSheet(
                visible = state.sheet == BookSheet.Cover,
                state = state.coverSearch,
                strings = menuStrings,
                isDark = isDark,
                onSearch = viewModel::searchCovers,
                onPick = viewModel::pickCover,
                onPickFile = { galleryLauncher.launch("image/*") },
                onDismiss = { viewModel.closeSheet() },
            )
        }

        // The floating tab bar is a pill-shaped row with a glass background that blurs the pages
        // beneath it. Its white border is faint in dark theme (alpha 0.12) and strong in light
        // theme (alpha 0.8).
        val navStyle = glassStyle(GlassKind.CompactNav)
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 16.dp)
                .zIndex(4f)
                .height(56.dp)
                .clip(CircleShape)
                .glass(blurState, CircleShape, navStyle)
                .border(0.5.dp, Color.White.copy(alpha = if (isDark) 0.12f else 0.8f), CircleShape)
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each tab is highlighted when its page index matches currentPage, and clicking it
            // animates the pager to that page.
            NavTab(
                painterResource(R.drawable.ph_book_open),
                strings.detailsTab,
                pagerState.currentPage == 0,
                isDark,
                onClick = { scope.launch { pagerState.animateScrollToPage(0) } },
            )
            NavTab(
                painterResource(R.drawable.ph_list_numbers),
                strings.chaptersTab,
                pagerState.currentPage == 1,
                isDark,
                onClick = { scope.launch { pagerState.animateScrollToPage(1) } },
            )
        }
    }
}

/**
 * Lists the book's chapters, one row per entry in chapterDurationsSec. The top padding of 72dp
 * below the status bar keeps the header clear of the back button floating over the top-left
 * corner. A row click passes the zero-based chapter index to onChapterClick, while the row shows
 * index + 1.
 */
@Composable
public fun ChaptersPage(
    state: BookDetailsState,
    strings: BookDetailsStrings,
    isDark: Boolean,
    background: Brush,
    isPlaying: Boolean,
    onChapterClick: (Int) -> Unit,
) {
    val details = state.details
    val textColor = MaterialTheme.colorScheme.onBackground
    val secondaryColor = MaterialTheme.colorScheme.onSurfaceVariant
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(background)
            .statusBarsPadding()
            .padding(top = 72.dp),
    ) {
        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            Text(
                text = details?.book?.title ?: "",
                color = textColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = LoadingDefaults.fontFamily,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            Spacer(Modifier.height(10.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (details != null) {
                    val chapterDurations = details.chapterDurationsSec
                    // The chapter count is the size of the duration list, including chapters whose
                    // duration is unknown.
                    InfoChip(strings.chapterCount(chapterDurations.size), isDark)
                    // The total is only known when every chapter has a duration.
                    val totalSeconds = chapterDurations
                        .takeIf { list -> list.all { it != null } }
                        ?.sumOf { it!! }
                    if (totalSeconds != null) {
                        InfoChip(formatDuration(strings, totalSeconds), isDark)
                    }
                    // Only the first narrator is shown as a chip.
                    val narrator = details.book.narrators.firstOrNull()
                    if (narrator != null) {
                        InfoChip(narrator, isDark)
                    }
                }
            }
        }
        Spacer(Modifier.height(12.dp))

        // Finds the chapter that contains the playback position by adding up chapter ends in
        // milliseconds. The lambda updates chapterEndMs as a side effect, which works because
        // indexOfFirst visits items in order and stops at the first match. For example, durations
        // [60, 120, 90] and globalMs 150000 give ends of 60000 and then 180000, so index 1 is
        // chosen. A position at or past the total, such as 270000, finds nothing and leaves
        // currentChapter null. A null duration adds nothing, so its chapter can never be the
        // current one.
        val durations = details?.chapterDurationsSec ?: emptyList()
        val progress = state.progress
        var currentChapter: Int? = null
        if (progress != null) {
            // Durations are in seconds, the position in milliseconds.
            var chapterEndMs = 0L
            val index = durations.indexOfFirst { duration ->
                chapterEndMs += (duration ?: 0L) * 1000
                progress.globalMs < chapterEndMs
            }
            if (index >= 0) currentChapter = index
        }

        // The bottom padding of 120dp lets the last rows scroll clear of the floating tab bar.
        LazyColumn(
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 120.dp),
            verticalArrangement = Arrangement.spacedBy(3.dp),
            flingBehavior = rememberSpring(),
        ) {
            itemsIndexed(durations) { index, duration ->
                val isCurrent = index == currentChapter
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(
                            if (isCurrent) {
                                AccentColor.copy(alpha = if (isDark) 0.16f else 0.12f)
                            } else {
                                Color.Transparent
                            },
                        )
                        .clickable { onChapterClick(index) }
                        .padding(horizontal = 12.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "${index + 1}",
                        modifier = Modifier.weight(1f),
                        color = if (isCurrent && isPlaying) AccentColor else textColor,
                        fontSize = 14.sp,
                        fontFamily = LoadingDefaults.fontFamily,
                    )
                    // Chapters with an unknown duration show only their number.
                    if (duration != null) {
                        Text(
                            text = formatDuration(strings, duration),
                            color = secondaryColor,
                            fontSize = 13.sp,
                            fontFamily = LoadingDefaults.fontFamily,
                        )
                    }
                }
            }
        }
    }
}

/**
 * A round 52dp toggle. The fill is solid accent when the book is a favourite, and otherwise a
 * faint white or black depending on the theme. The same text serves as the icon's content
 * description and as the click label for accessibility.
 */
@Composable
public fun FavoriteButton(
    isFavorite: Boolean,
    isDark: Boolean,
    contentDescription: String,
    onClick: () -> Unit,
) {
    val background = if (isFavorite) {
        AccentColor
    } else if (isDark) {
        Color.White.copy(alpha = 0.08f)
    } else {
        Color.Black.copy(alpha = 0.06f)
    }
    Box(
        modifier = Modifier
            .size(52.dp)
            .clip(CircleShape)
            .background(background)
            .clickable(onClickLabel = contentDescription, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(if (isFavorite) R.drawable.ph_heart_fill else R.drawable.ph_heart),
            contentDescription = contentDescription,
            modifier = Modifier.size(24.dp),
            tint = if (isFavorite) Color.White else AccentColor,
        )
    }
}

/**
 * Scrollable info page: a 420dp header holding the cover, then the title, authors or load status,
 * the listen and favourite buttons, narrator chips and a chapters button. The page reports changes
 * in the header's visibility through onHeaderVisibleChange, which the screen uses to choose the
 * status-bar icon colour.
 */
@Composable
public fun BookInfoPage(
    title: String,
    coverUrl: String?,
    state: BookDetailsState,
    isFavorite: Boolean,
    strings: BookDetailsStrings,
    isDark: Boolean,
    background: Brush,
    onListen: () -> Unit,
    onToggleFavorite: () -> Unit,
    onRetry: () -> Unit,
    onSelectNarration: (String) -> Unit,
    onOpenBook: (String) -> Unit,
    onOpenChapters: () -> Unit,
    onHeaderVisibleChange: (Boolean) -> Unit,
) {
    val textColor = MaterialTheme.colorScheme.onBackground
    val secondaryColor = MaterialTheme.colorScheme.onSurfaceVariant
    val details = state.details
    val headerHeight = 420.dp
    val coverCorner = 28.dp
    val scrollState = rememberScrollState()
    val density = LocalDensity.current
    val statusBarTop = WindowInsets.statusBars.getTop(density)
    // Scroll offset in px after which the cover header counts as scrolled away.
    val collapseOffset = with(density) { (headerHeight - coverCorner).toPx() }
    val headerVisible by remember(statusBarTop, collapseOffset) {
        derivedStateOf { scrollState.value < collapseOffset - statusBarTop }
    }
    // rememberUpdatedState lets the effect call the latest callback without restarting when the
    // lambda changes. The effect runs on first composition, reporting true, and again each time
    // headerVisible flips.
    val currentOnHeaderVisibleChange by rememberUpdatedState(onHeaderVisibleChange)
    LaunchedEffect(headerVisible) {
        currentOnHeaderVisibleChange(headerVisible)
    }

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val pageWidth = maxWidth
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(background)
                .verticalScroll(scrollState)
                .statusBarsPadding()
                .padding(bottom = 120.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(headerHeight),
                contentAlignment = Alignment.BottomCenter,
            ) {
                // The cover is a square of side min(pageWidth - 96dp, 324dp), aligned to the
                // bottom of the header. For example, a 360dp-wide page gives a 264dp cover, and
                // any page wider than 420dp is capped at 324dp.
                TitleBlock(
                    coverUrl = coverUrl,
                    title = title,
                    modifier = Modifier.size(minOf(pageWidth - 96.dp, headerHeight - 96.dp)),
                    cornerRadius = coverCorner,
                )
            }
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
                color = textColor,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = LoadingDefaults.fontFamily,
                textAlign = TextAlign.Center,
            )
            val info = details?.book
            // Until details load, a spinner and a retry button show in place of the authors. The
            // retry button remains visible while loading continues; a failed load shows why instead.
            if (info == null) {
                StatusLine(
                    when {
                        !state.error -> strings.loading
                        state.failure is Restricted -> strings.unavailable
                        (state.failure as? Failed)?.kind == ErrorKind.NETWORK -> strings.sourceDown
                        else -> strings.loadFailed
                    },
                    loading = !state.error,
                )
                TextButton(onClick = onRetry) {
                    Text(text = strings.retry, fontFamily = LoadingDefaults.fontFamily)
                }
            } else {
                // Authors are joined with ", ". An empty author list gives an empty line.
                Text(
                    text = info.authors.joinToString(", "),
                    modifier = Modifier.padding(horizontal = 24.dp),
                    color = secondaryColor,
                    fontSize = 14.sp,
                    fontFamily = LoadingDefaults.fontFamily,
                    textAlign = TextAlign.Center,
                )
            }
            Spacer(Modifier.height(16.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Button(onClick = onListen) {
                    Text(
                        text = if ((state.progress?.globalMs ?: 0L) > 0L) strings.resume else strings.listen,
                        fontFamily = LoadingDefaults.fontFamily,
                    )
                }
                FavoriteButton(isFavorite, isDark, strings.favourite, onToggleFavorite)
            }
            // The narrator row is omitted until details load or when there are no narrators. The
            // chip at index 0 is drawn as selected, and a click passes the narrator's name to
            // onSelectNarration.
            if (info != null && info.narrators.isNotEmpty()) {
                Spacer(Modifier.height(16.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    info.narrators.forEachIndexed { index, narrator ->
                        NarrationChip(
                            text = narrator,
                            selected = index == 0,
                            isDark = isDark,
                            onClick = { onSelectNarration(narrator) },
                        )
                    }
                }
            }
            // Uses the chapters tab label and switches the pager to page 1, the same as the bottom
            // tab.
            TextButton(onClick = onOpenChapters) {
                Text(text = strings.chaptersTab, color = textColor, fontFamily = LoadingDefaults.fontFamily)
            }
        }
    }
}

/**
 * A single-line pill of secondary text, with a background that is slightly lighter in dark theme
 * and slightly darker in light theme.
 */
@Composable
public fun InfoChip(
    text: String,
    isDark: Boolean,
) {
    Text(
        text = text,
        modifier = Modifier
            .clip(CircleShape)
            .background(if (isDark) Color.White.copy(alpha = 0.07f) else Color.Black.copy(alpha = 0.05f))
            .padding(horizontal = 11.dp, vertical = 6.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = LoadingDefaults.fontFamily,
        maxLines = 1,
    )
}

/**
 * A pill with a microphone icon. When selected it uses an accent fill with white content;
 * otherwise it uses a faint fill and secondary colours. The start padding is smaller than the end
 * padding because the icon sits at the start.
 */
@Composable
public fun NarrationChip(
    text: String,
    selected: Boolean,
    isDark: Boolean,
    onClick: () -> Unit,
) {
    val background = if (selected) {
        AccentColor
    } else if (isDark) {
        Color.White.copy(alpha = 0.08f)
    } else {
        Color.Black.copy(alpha = 0.05f)
    }
    Row(
        modifier = Modifier
            .clip(CircleShape)
            .background(background)
            .clickable(onClick = onClick)
            .padding(start = 10.dp, top = 8.dp, end = 14.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.ph_microphone),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = if (selected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = text,
            color = if (selected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = LoadingDefaults.fontFamily,
            maxLines = 1,
        )
    }
}

/**
 * A status text line. The spinner and its 10dp gap appear only when loading is true, so error
 * messages show without the spinner.
 */
@Composable
public fun StatusLine(
    text: String,
    loading: Boolean = false,
) {
    Row(
        modifier = Modifier.padding(top = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = AccentColor,
                strokeWidth = 2.dp,
            )
            Spacer(Modifier.width(10.dp))
        }
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 14.sp,
            fontFamily = LoadingDefaults.fontFamily,
        )
    }
}
