/*
 * Composes the home screen: a tab pager under a blurred layer, a bottom tab bar, an updates inbox,
 * a popup menu, and sync, stats and calendar dialogs, with the detail overlay on top. The screen's
 * mode and dialog flags are local remembered state. After each recomposition, SideEffect blocks
 * push the current flags into HomeOverlayRegistry and DetailController. Page changes go through
 * onSelectPage, which animates the pager. Back presses close the menu first and otherwise return
 * to the default page. pageDelta is a separate helper that turns a page's distance from the pager
 * position into a PageTransform.
 */
package app.compose2

import android.view.HapticFeedbackConstants
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavController
import com.example.myapplication.ui.navigation.AddEditRoute
import com.example.myapplication.ui.navigation.DetailsRoute
import com.example.myapplication.ui.navigation.InspectRoute
import com.example.myapplication.ui.navigation.SettingsRoute
import blur.blurSource
import blur.rememberBlurState
import calendar.CalendarDialog
import detail.DetailController
import detail.DetailViewModel
import dialogs.SyncDialog
import effects.OverlayBlurEffect
import events.HomeEvents
import kotlinx.coroutines.launch
import app.settings.ui.LibraryViewModel as SettingsViewModel
import app.home.LibraryViewModel
import app.ui.updates.HomeUpdatesInbox
import library.StatsDialog
import app.text.mainStrings as stringsFor
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import overlay.DetailOverlay
import app.anilist.Language as AppLanguage
import app.sync.AuthRepository as SyncPreferences
import app.sync.ChapterStore as SyncRepository
import tabbar.LocalCurrentPage
import tabbar.TabBarState
import util.findActivity

val NavBarHeight = 24f

/**
 * Stacking inside the outer Box is set by zIndex: the inbox and tab bar sit at 6, the detail
 * overlay at 7 and the sync dialog at 8. The menu and stats dialog carry no zIndex, so their order
 * follows the order of the calls. The state parameter may be null and is only handed on to
 * HomePager.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun HomeScreen(
    navController: NavController,
    homeViewModel: LibraryViewModel,
    state: SettingsViewModel?,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope
) {
    // The grid state is collected only inside the sync and stats branches, so the screen reads it
    // only while one of those dialogs is composed.
    val gridState = homeViewModel.uiState
    val lifecycleScope = rememberCoroutineScope()
    val rootView = LocalView.current
    val context = LocalContext.current
    val language = homeViewModel.languageState.collectAsState()
    // These flags use plain remember, so they reset on a configuration change; only
    // sharedElementKey is saveable.
    val barCollapsed = remember { mutableStateOf(false) }
    val selectionMode = remember { mutableStateOf(false) }
    val searchOpen = remember { mutableStateOf(false) }
    val sheetOpen = remember { mutableStateOf(false) }
    val inFilterBar = remember { mutableStateOf(true) }
    val showSyncDialog = remember { mutableStateOf(false) }
    val showMenu = remember { mutableStateOf(false) }
    val menuAnchor = remember { mutableStateOf<Rect?>(null) }
    val tabBarState = remember { TabBarState() }
    val showStats = remember { mutableStateOf(false) }
    val showCalendar = remember { mutableStateOf(false) }
    val sharedElementKey = rememberSaveable { mutableStateOf("") }
    // targetState follows showSyncDialog on every recomposition, while currentState stays true
    // until the exit animation ends; the check at 197 relies on both.
    val syncDialogState = remember { MutableTransitionState(false) }
    syncDialogState.targetState = showSyncDialog.value

    // The bottom bar is hidden while any of these modes or dialogs is active
    val hideBottomBar = selectionMode.value || searchOpen.value || sheetOpen.value ||
        showSyncDialog.value || !inFilterBar.value

    // The token is a fresh identity object kept for this composition's lifetime, so the registry
    // entry for this screen can be updated and removed without touching any other entry.
    val overlayToken = remember { Any() }
    // SideEffect runs after every successful recomposition, so the registry always holds the
    // latest hideBottomBar; the DisposableEffect below drops the entry when the screen leaves
    // composition.
    SideEffect { HomeOverlayRegistry.update(overlayToken, hideBottomBar) }
    DisposableEffect(overlayToken) {
        onDispose { HomeOverlayRegistry.remove(overlayToken) }
    }

    // The page count is HomePage.entries.size and pages start at Default's ordinal, so a page
    // index equals an enum ordinal; onSelectPage and ScreenLookup.fromIndex rely on that mapping.
    val pagerState = rememberPagerState(initialPage = HomePage.Default.ordinal) { HomePage.entries.size }

    // The detail view model is scoped to the activity when findActivity returns one, so every
    // screen under that activity gets the same instance. Otherwise it falls back to the nearest
    // owner, and checkNotNull throws if there is none.
    val activity = remember(context) { context.findActivity() }
    val detailViewModel = koinViewModel<DetailViewModel>(
        viewModelStoreOwner = activity ?: checkNotNull(LocalViewModelStoreOwner.current)
    )
    // The controller is rebuilt only when the scope or view model changes; the SideEffect below
    // feeds it the pager and the current flags after every recomposition.
    val transitionController = remember(lifecycleScope, detailViewModel) {
        DetailController(lifecycleScope, detailViewModel)
    }
    SideEffect {
        transitionController.update(
            rootView, pagerState, barCollapsed.value, selectionMode.value,
            showMenu.value, showSyncDialog.value, showStats.value, showCalendar.value
        )
    }

    // The scroll runs in the composition scope, so it is cancelled if the screen leaves
    // composition mid-animation.
    val onSelectPage: (HomePage) -> Unit = { page ->
        lifecycleScope.launch { pagerState.animateScrollToPage(page.ordinal) }
    }

    // Back goes to the default page unless it is already shown
    val currentPage = ScreenLookup.fromIndex(pagerState.currentPage)
    // For example, on any page other than Default, backTarget is Default; on Default it is null,
    // which disables the second handler and lets back fall through to the system.
    val backTarget = if (currentPage == HomePage.Default) null else HomePage.Default

    // The two handlers are mutually exclusive: with the menu open, back only closes the menu and
    // does not also switch page.
    BackHandler(enabled = showMenu.value) { showMenu.value = false }
    BackHandler(enabled = !showMenu.value && backTarget != null) {
        if (backTarget != null) {
            rootView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            onSelectPage(backTarget)
        }
    }

    val surfaceColor = MaterialTheme.colorScheme.surface
    val blurState = rememberBlurState { backgroundColor = surfaceColor }
    // The graphicsLayer block at 182 reads this counter, so each increment re-runs that layer
    // block and redraws the blurred content without recomposing it.
    val redrawCounter = remember { mutableIntStateOf(0) }
    // True while any of the menu, sync, stats or calendar overlays is open; OverlayBlurEffect also
    // receives the increment callback.
    val overlayShown = showMenu.value || showSyncDialog.value || showStats.value || showCalendar.value
    OverlayBlurEffect(overlayShown, true) { redrawCounter.intValue++ }

    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // On each resume the counter is bumped so the blurred layer is redrawn after
                // returning to the screen.
                redrawCounter.intValue++
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The observer is removed when the screen leaves composition or the lifecycle owner
        // changes, which restarts the effect with the new owner.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    val homeEvents = koinInject<HomeEvents>()
    LaunchedEffect(pagerState) {
        // snapshotFlow emits only when currentPage actually changes, so onPageChanged sees each
        // page once per change. Keying on pagerState restarts collection if the pager state object
        // changes.
        snapshotFlow { pagerState.currentPage }.collect { homeEvents.onPageChanged(it) }
    }
    // Runs once on entry with false, then again on every flip of the menu flag.
    LaunchedEffect(showMenu.value) {
        homeEvents.onMenuToggled(showMenu.value)
    }

    // A lambda is provided instead of the Int, so readers of LocalCurrentPage get the page when
    // they call it.
    val currentPageProvider = { pagerState.currentPage }

    Box(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { redrawCounter.intValue }
                .blurSource(blurState)
        ) {
            CompositionLocalProvider(LocalCurrentPage provides currentPageProvider) {
                HomePager(
                    pagerState, transitionController, barCollapsed, navController, homeViewModel,
                    sharedTransitionScope, animatedVisibilityScope, state, selectionMode, inFilterBar,
                    language, sheetOpen, showSyncDialog, searchOpen
                )
            }
        }

        // The bell beside the tab bar, as in the first commit's dock; it opens the updates inbox.
        HomeUpdatesInbox(homeViewModel, language.value, blurState.backdrop, Modifier.align(Alignment.BottomEnd).navigationBarsPadding().padding(bottom = 16.dp, end = 16.dp).zIndex(6f))

        // The dialog subtree stays composed while it is open or still animating out; its
        // collections and injections exist only during that time.
        if (syncDialogState.currentState || syncDialogState.targetState) {
            val uiState = gridState.collectAsState()
            val syncState = koinInject<SyncRepository>().syncing.collectAsState()
            Box(modifier = Modifier.fillMaxSize().zIndex(8f)) {
                val syncRepository = koinInject<SyncRepository>()
                val syncPreferences = koinInject<SyncPreferences>()
                SyncDialog(
                    syncRepository,
                    syncPreferences,
                    syncDialogState,
                    stringsFor(language.value),
                    syncState.value,
                    syncPreferences.currentUserEmail(),
                    uiState.value.isCheckingUpdates,
                    language.value,
                    { showSyncDialog.value = false },
                    { navController.navigate(SettingsRoute) },
                    {
                        rootView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                        // Refreshes the home data and starts a sync in the screen scope; the sync
                        // is cancelled if the screen leaves composition.
                        homeViewModel.refresh(true); lifecycleScope.launch { syncRepository.syncNow(true) }
                    }
                )
            }
        }

        if (showStats.value) {
            val uiState = gridState.collectAsState()
            // LaunchedEffect(Unit) runs each time the stats dialog enters composition, so stats
            // reload on every opening.
            LaunchedEffect(Unit) { homeViewModel.loadStats() }
            StatsDialog(
                uiState.value.statsAnimeList,
                stringsFor(language.value),
                language.value,
                uiState.value.statsFooterPhrase,
                { showStats.value = false }
            )
        }

        if (showCalendar.value) {
            CalendarDialog(
                language.value,
                { animeId: String -> navController.navigate(DetailsRoute(animeId = animeId)) },
                { showCalendar.value = false }
            )
        }

        // The list is rebuilt only when the language changes; each label picks one of two fixed
        // strings by whether the language is RU. The actions write into remembered state holders,
        // which stay the same objects across rebuilds.
        val menuItems = remember(language.value) {
            val russian = language.value == AppLanguage.RU
            listOf(
                HomeMenuItem(
                    if (russian) "\u0421\u0442\u0430\u0442\u0438\u0441\u0442\u0438\u043a\u0430" else "Stats",
                    { showStats.value = true },
                    { Icon(Icons.Default.Info, contentDescription = null) }
                ),
                HomeMenuItem(
                    if (russian) "\u041a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u044c" else "Calendar",
                    { showCalendar.value = true },
                    { Icon(Icons.Default.DateRange, contentDescription = null) }
                ),
                HomeMenuItem(
                    if (russian) "\u041a\u0430\u0434\u0440" else "Frame",
                    {
                        // The key is set before navigating so that the shared bounds passed to the
                        // tab bar are keyed to this action's element during the transition.
                        sharedElementKey.value = "frame"
                        navController.navigate(InspectRoute)
                    },
                    { Icon(Icons.Default.Edit, contentDescription = null) }
                ),
                HomeMenuItem(
                    if (russian) "\u0421\u0438\u043d\u0445\u0440\u043e\u043d\u0438\u0437\u0430\u0446\u0438\u044f" else "Sync",
                    { showSyncDialog.value = true },
                    { Icon(Icons.Default.Refresh, contentDescription = null) }
                ),
                HomeMenuItem(
                    if (russian) "\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c" else "Add",
                    {
                        sharedElementKey.value = "add"
                        navController.navigate(AddEditRoute())
                    },
                    { Icon(Icons.Default.Add, contentDescription = null) }
                ),
                HomeMenuItem(
                    if (russian) "\u041f\u043e\u0434\u0434\u0435\u0440\u0436\u0430\u0442\u044c" else "Donate",
                    { showDonateOptions(context) },
                    { Icon(Icons.Default.Favorite, contentDescription = null) }
                )
            )
        }
        // The menu is placed at the anchor captured when it opened, and dismissing it only clears
        // the flag.
        HomeMenu(showMenu.value, menuAnchor.value, menuItems, blurState, { showMenu.value = false })

        DetailOverlay(
            transitionController,
            detailViewModel,
            language.value,
            navController,
            sharedTransitionScope,
            animatedVisibilityScope,
            Modifier.zIndex(7f)
        )

        // The spec is rebuilt only when the key or either scope changes, so the tab bar keeps the
        // same instance between those changes.
        val sharedBounds = remember(sharedElementKey.value, sharedTransitionScope, animatedVisibilityScope) {
            SharedBoundsSpec(sharedTransitionScope, animatedVisibilityScope, sharedElementKey.value)
        }
        HomeTabBar(
            blurState,
            ScreenLookup.fromIndex(pagerState.currentPage),
            language.value,
            { page: HomePage ->
                rootView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                onSelectPage(page)
            },
            Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 16.dp)
                .zIndex(6f),
            barCollapsed.value,
            hideBottomBar,
            showMenu.value,
            {
                rootView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                // The anchor is copied from tabBarState at tap time, so the menu opens where the
                // button was at that moment.
                menuAnchor.value = tabBarState.menuButtonBounds
                showMenu.value = true
            },
            tabBarState,
            sharedBounds
        )
    }
}

/**
 * offset is the page's signed distance from the pager position, clamped to -1..1. For offset at or
 * above 0, the first argument is 1 and the last is min(1, (1 - offset) / 0.15) * offset. That
 * value grows with offset and drops to 0 over the final 0.15: offset 0.5 gives 0.5, offset 0.9
 * gives 0.6, and offset 1 gives 0. For offset below 0, progress is -offset: at progress 0.5 the
 * first four arguments are 0.97, 0.375, 0.14 and 8, and the last is 0.
 */
fun pageDelta(state: PagerState, page: Int): PageTransform {
    val offset = (page - state.currentPage - state.currentPageOffsetFraction).coerceIn(-1f, 1f)
    if (offset >= 0f) {
        return PageTransform(1f, 0f, 0f, 0f, ((1f - offset) / 0.15f).coerceIn(0f, 1f) * offset)
    }
    val progress = -offset
    return PageTransform(1f - 0.06f * progress, progress * 0.75f, progress * 0.28f, progress * 16f, 0f)
}
