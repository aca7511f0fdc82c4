package app.compose2

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import app.anilist.Language
import app.audiobook.ui.BooksHomePage
import app.flow.EpisodeSelection
import app.home.ContentLambda
import app.home.LibraryViewModel
import app.home.PullToRefreshContent
import app.recommendations.RecommendationsPanel
import app.recommendations.RecommendationsViewModel
import app.recommendations.recommendationsStrings
import app.settings.ui.LibraryViewModel as SettingsViewModel
import app.text.mainStrings
import com.example.myapplication.ui.navigation.BookDetailsRoute
import com.kyant.backdrop.backdrops.rememberLayerBackdrop
import detail.DetailController
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/** The home pager's pages; the library is the one the home opens on and goes back to. */
enum class HomePage {
    Default,
    Books,
}


/** How a page is drawn while the pager moves: its scale, the dim and shade over it, its blur (dp) and the edge glow of a page ahead. */
data class PageTransform(val scale: Float, val dim: Float, val shade: Float, val blur: Float, val edge: Float)

/** Which home screens want the app's bottom bar hidden, by the token each screen keeps while composed. */
object HomeOverlayRegistry {
    private val flags = mutableStateMapOf<Any, Boolean>()

    fun update(token: Any, hide: Boolean) {
        flags[token] = hide
    }

    fun remove(token: Any) {
        flags.remove(token)
    }

    /** Whether a home screen is composed with its bottom bar (the dock) showing. */
    fun dockShown() = false in flags.values
}

/** The element the tab bar's menu button shares with the destination opened from the menu ([key] empty: none). */
@OptIn(ExperimentalSharedTransitionApi::class)
class SharedBoundsSpec(
    val sharedTransitionScope: SharedTransitionScope,
    val animatedVisibilityScope: AnimatedVisibilityScope,
    val key: String,
)

/** The menu's donate item opens the support page (ContextFactory kind 0, as the support reminder does). */
fun showDonateOptions(context: Context) {
    ContextFactory(context, 0).invoke()
}

/**
 * The home pages side by side. The library page is the first commit's list (PullToRefreshContent); the books page
 * lists the book shelves.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun HomePager(
    pagerState: PagerState,
    controller: DetailController,
    barCollapsed: MutableState<Boolean>,
    navController: NavController,
    viewModel: LibraryViewModel,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    settingsViewModel: SettingsViewModel?,
    selectionMode: MutableState<Boolean>,
    inFilterBar: MutableState<Boolean>,
    language: State<Language>,
    sheetOpen: MutableState<Boolean>,
    showSyncDialog: MutableState<Boolean>,
    searchOpen: MutableState<Boolean>,
) {
    HorizontalPager(pagerState, Modifier.fillMaxSize()) { page ->
        val transform = pageDelta(pagerState, page)
        Box(
            Modifier
                .fillMaxSize()
                .graphicsLayer {
                    scaleX = transform.scale
                    scaleY = transform.scale
                }
        ) {
            when (ScreenLookup.fromIndex(page)) {
                HomePage.Default -> LibraryPage(
                    barCollapsed, viewModel, language, searchOpen, sheetOpen, selectionMode.value, navController,
                    sharedTransitionScope, animatedVisibilityScope,
                )
                HomePage.Books -> BooksHomePage(language.value) { source, key, title, cover -> navController.navigate(BookDetailsRoute(source, key, title, cover)) }
            }
            if (transform.dim > 0f) Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = transform.dim * 0.4f)))
        }
    }
}

/**
 * The library page: the first commit's list (PullToRefreshContent, HomeLazyColumnContent) over the home view model's
 * states, a pull checking for updates; while search is open, its panel (ContentLambda.booksContent: the type tabs
 * over the bar) floats over the list and back closes it; the feed the discovery card opens.
 */
@OptIn(ExperimentalSharedTransitionApi::class, ExperimentalMaterial3Api::class)
@Composable
private fun LibraryPage(
    barCollapsed: MutableState<Boolean>,
    viewModel: LibraryViewModel,
    language: State<Language>,
    searchOpen: MutableState<Boolean>,
    feedOpen: MutableState<Boolean>,
    selectionMode: Boolean,
    navController: NavController,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
) {
    val feed = koinViewModel<RecommendationsViewModel>()
    val feedState = feed.uiState.collectAsState()
    val feedStrings = remember(language.value) { recommendationsStrings(language.value) }
    val strings = mainStrings(language.value)
    val genres = koinInject<EpisodeSelection>()
    val view = LocalView.current
    val uiState = viewModel.uiState.collectAsState()
    val items = viewModel.filteredItems.collectAsState()
    val results = viewModel.searchResultState.collectAsState()
    val seasons = viewModel.seasonsState.collectAsState()
    val progress = viewModel.mappedItemsState.collectAsState()
    val airing = viewModel.bindingState.collectAsState()
    val links = viewModel.webLinksFlow.collectAsState()
    val translate = viewModel.translationEnabled.collectAsState()
    val loaded = viewModel.libraryItemsState.collectAsState()
    val listState = rememberLazyListState()
    // The bar folds once the list is scrolled away from its top.
    LaunchedEffect(listState) {
        snapshotFlow { listState.firstVisibleItemIndex > 0 }.collect { barCollapsed.value = it }
    }
    val backdrop = rememberLayerBackdrop()
    val redraw = remember { mutableIntStateOf(0) }
    // The discovery card's bounds, and the card menu's entry, bounds, selection, highlight and swipe.
    val cardStates = remember { List(6) { mutableStateOf<Any?>(null) } }
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    val closeSearch = {
        focusManager.clearFocus()
        searchOpen.value = false
        viewModel.onSearchQueryChange("")
    }
    BackHandler(searchOpen.value) { closeSearch() }
    Box(Modifier.fillMaxSize()) {
        PullToRefreshBox(uiState.value.isCheckingUpdates, { viewModel.refresh(true) }, Modifier.fillMaxSize().statusBarsPadding()) {
            val list = PullToRefreshContent(
                backdrop, listState, searchOpen, feedState, uiState, feedStrings, view, items, strings, results, genres,
                viewModel, items.value.filter { it.isFavorite }, seasons, progress, airing, links, translate,
                sharedTransitionScope, { keyboard?.hide() }, navController, animatedVisibilityScope, items.value,
                selectionMode, { _, _ -> }, loaded, redraw, { feedOpen.value = true }, cardStates[0], cardStates[1],
                cardStates[2], cardStates[3], cardStates[4], cardStates[5],
            )
            with(list) { invoke() }
        }
        AnimatedVisibility(
            searchOpen.value,
            Modifier.statusBarsPadding().padding(horizontal = 16.dp, vertical = 8.dp),
            enter = fadeIn() + slideInVertically(),
            exit = fadeOut() + slideOutVertically(),
            content = ContentLambda.booksContent(keyboard, backdrop, strings, language, viewModel, uiState, focusRequester, focusManager, view),
        )
        // The feed opened from the card (the home's sheet flag hides the tab bar while it shows).
        RecommendationsPanel(feedOpen.value, feedState.value, feedStrings, { item -> feed.viewModelScope.launch { feed.saveRecommendation(item) } },
            feed::judge, { feedOpen.value = false })
    }
}
