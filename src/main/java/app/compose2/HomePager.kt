package app.compose2

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.anilist.Language
import app.audiobook.ui.BooksHomePage
import app.home.LibraryViewModel
import com.example.myapplication.ui.navigation.BookDetailsRoute
import app.settings.ui.LibraryViewModel as SettingsViewModel
import detail.DetailController
import androidx.compose.runtime.remember
import androidx.lifecycle.viewModelScope
import app.recommendations.DiscoveryCard
import app.recommendations.ReadyState
import app.recommendations.RecommendationsPanel
import app.recommendations.RecommendationsViewModel
import app.recommendations.recommendationsStrings
import kotlinx.coroutines.launch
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
 * The home pages side by side. The library page lists the library's entries as the home view model filters them,
 * with the search box over them; a tap opens the entry through the detail controller.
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
                HomePage.Default -> LibraryPage(controller, barCollapsed, viewModel, language.value, searchOpen, sheetOpen)
                HomePage.Books -> BooksHomePage(language.value) { source, key, title, cover -> navController.navigate(BookDetailsRoute(source, key, title, cover)) }
            }
            if (transform.dim > 0f) Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = transform.dim * 0.4f)))
        }
    }
}

@Composable
private fun LibraryPage(
    controller: DetailController,
    barCollapsed: MutableState<Boolean>,
    viewModel: LibraryViewModel,
    language: Language,
    searchOpen: MutableState<Boolean>,
    feedOpen: MutableState<Boolean>,
) {
    val feed = koinViewModel<RecommendationsViewModel>()
    val feedState = feed.uiState.collectAsState()
    val feedStrings = remember(language) { recommendationsStrings(language) }
    val items = viewModel.filteredItems.collectAsState()
    val uiState = viewModel.uiState.collectAsState()
    val results = viewModel.searchResultState.collectAsState()
    val listState = rememberLazyListState()
    // The bar folds once the list is scrolled away from its top.
    LaunchedEffect(listState) {
        snapshotFlow { listState.firstVisibleItemIndex > 0 }.collect { barCollapsed.value = it }
    }
    val query = uiState.value.searchQuery
    searchOpen.value = query.isNotEmpty()
    val russian = language == Language.RU
    Box(Modifier.fillMaxSize()) {
    LazyColumn(
        Modifier.fillMaxSize().statusBarsPadding(),
        state = listState,
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 120.dp),
    ) {
        item {
            OutlinedTextField(
                value = query,
                onValueChange = viewModel::onSearchQueryChange,
                label = { Text(if (russian) "Поиск" else "Search") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            )
        }
        // HomeLazyColumnContent's discovery card: only with ready, non-empty recommendations and no query.
        val ready = feedState.value as? ReadyState
        if (ready != null && ready.items.isNotEmpty() && query.isEmpty()) {
            item(key = "discovery_card") { DiscoveryCard(ready, feedStrings) { feedOpen.value = true } }
        }
        items(items.value, key = { it.id }) { anime ->
            Column(
                Modifier
                    .fillMaxWidth()
                    .clickable { controller.open(anime.id) }
                    .padding(vertical = 10.dp)
            ) {
                Text(anime.title, style = MaterialTheme.typography.titleMedium)
                Text(
                    (if (russian) "Серий: " else "Episodes: ") + anime.episodes,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        if (query.isNotBlank()) {
            items(results.value, key = { "api:" + it.result.externalId }) { found ->
                Text(
                    found.result.title + if (found.isAdded) (if (russian) " · в коллекции" else " · in library") else "",
                    Modifier.fillMaxWidth().padding(vertical = 10.dp),
                )
            }
        }
    }
    // The feed opened from the card (the home's sheet flag hides the tab bar while it shows).
    RecommendationsPanel(feedOpen.value, feedState.value, feedStrings, { item -> feed.viewModelScope.launch { feed.saveRecommendation(item) } },
        feed::judge, { feedOpen.value = false })
    }
}
