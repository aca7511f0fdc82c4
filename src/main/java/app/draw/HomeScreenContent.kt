package app.draw

import android.app.Activity
import android.content.Context
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.compose.rememberNavController
import app.extensions.ui.AppHelpers
import app.glass.LocalBackdropEnabled
import app.glass.LocalGlassEnabled
import app.glass.LocalGlassFallback
import app.glass.SpringStoreHolder
import app.glass.ToggleState
import app.motion.LocalMotionSettings
import app.motion.MotionSettings
import app.nav.transition.LocalPredictiveBackEnabled
import app.screens.NavHostState
import app.settings.ui.LibraryViewModel
import app.settings.ui.SettingsUiState
import app.streak.StreakManager
import app.update.AppUpdater
import com.example.myapplication.MainActivity
import com.example.myapplication.ui.navigation.DetailsRoute
import com.example.myapplication.ui.navigation.HomeRoute
import com.example.myapplication.ui.navigation.WelcomeRoute
import org.koin.compose.koinInject

/**
 * Composable body of the home screen: installs the navigation host, dock, update and streak
 * dialogs, then provides glass and motion locals around the scaffold content.
 */
@Composable
fun HomeScreenContent(
    isEnabled: Boolean,
    activity: MainActivity,
    viewModel: AppUpdater,
    stateFlow: State<Boolean>,
    syncState: State<SettingsUiState>,
    navigator: LibraryViewModel,
    context: Context,
) {
    val view = LocalView.current
    // The status bar follows the theme after every successful recomposition, with the current
    // view and flag: light icons on a dark theme.
    SideEffect {
        if (!view.isInEditMode) {
            val window = (view.context as Activity).window
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !isEnabled
        }
    }
    // No extra keys are given, so the saved navigation state is tied only to this call site.
    val navHostState = rememberNavController()
    val entryState = navHostState.currentBackStackEntryFlow.collectAsState(null)
    val entry = entryState.value
    // The destination id stays null until the back stack has a current entry with a destination.
    val id = entry?.destination?.id
    val dockItem = rememberSaveable(saver = NavHostState.expiryPolicy) { NavHostState() }
    val dockValue = dockItem.overlayVisible.value
    val dockEnabled = dockValue
    val pendingState = activity.pendingAnimeId.collectAsStateWithLifecycle()
    val pendingId = pendingState.value
    // The effect is keyed on the pending id, current destination id and dock value, so it
    // relaunches whenever one of them changes (the route effect of AutoEnrichmentToggle).
    LaunchedEffect(pendingId, id, dockValue) {
        val route = pendingState.value ?: return@LaunchedEffect
        val destination = entryState.value?.destination
        // Only continue once the splash is gone and the current destination is known and is not
        // the welcome screen.
        if (dockEnabled || destination == null || destination.hasRoute(WelcomeRoute::class)) return@LaunchedEffect
        // The pending title is cleared before navigating, so it opens only once.
        activity.pendingAnimeId.value = null
        navHostState.navigate(DetailsRoute(animeId = route))
    }
    // Dialog visibility starts false and survives recomposition; the splash, reminder and
    // dismiss steps below all share this one state.
    val dialogVisible = remember { mutableStateOf(false) }
    // Until the reminder flow emits, its state reads false so no dialog is forced on first frame.
    val reminderState = viewModel.reminderFlow.collectAsStateWithLifecycle(false)
    val stateValue = stateFlow.value
    // The prompt waits until the splash is gone.
    val splashFlag = remember(stateFlow, dockEnabled) { SplashFlagUpdater(dockEnabled, stateFlow, dialogVisible) }
    LaunchedEffect(stateValue, dockValue) { splashFlag.run() }
    val reminderValue = reminderState.value
    // Relaunched only when the reminder value changes, not on every recomposition.
    LaunchedEffect(reminderValue) {
        if (reminderState.value) dialogVisible.value = true
    }
    val dialogShown = dialogVisible.value
    // The dialog is hidden before the check starts, so a check that reopens it is not overridden
    // by this write.
    BackHandler(dialogShown) {
        dialogVisible.value = false
        viewModel.triggerCheck()
    }
    val loading = dialogVisible.value
    // The streak manager is resolved once per Koin scope.
    val streakManager = koinInject<StreakManager>()
    val itemsState = streakManager.items.collectAsStateWithLifecycle()
    // Items are shown only when the list has been loaded and the update dialog is not up, so the
    // two never overlap.
    val showItems = itemsState.value != null && !loading
    val sheetRequested = remember { mutableStateOf(false) }
    val lastItems = remember { mutableStateOf<List<Any>>(emptyList()) }
    // The update dialog wins over the sheet; otherwise live items open it, and failing that a
    // prior request keeps it open.
    val showSheet = if (loading) false else if (showItems) true else sheetRequested.value
    // Falls back to the last shown items while the live list is empty
    val items = itemsState.value ?: lastItems.value
    // Keeps the request and last-items cache in step with the sheet after every recomposition.
    SideEffect {
        sheetRequested.value = showSheet
        itemsState.value?.let { lastItems.value = it }
    }
    BackHandler(showItems) { streakManager.reset() }
    // The screen counts as home only when the current destination is HomeRoute; a missing entry
    // or destination means not home.
    val onHome = entryState.value?.destination?.hasRoute(HomeRoute::class) == true
    // The promo is held back while the update dialog or dock is active.
    AppHelpers.ShowPromoEffect(streakManager, onHome, loading || dockEnabled)
    // The coroutine scope is created once and lives as long as this composition.
    val scope = rememberCoroutineScope()
    val toggleState = remember { ToggleState() }
    // Motion is reduced when system animations are turned off
    val motionSettings = remember {
        MotionSettings(Float.POSITIVE_INFINITY,
            Settings.Global.getFloat(activity.contentResolver, "animator_duration_scale", 1.0f) == 0.0f)
    }
    CompositionLocalProvider(
        LocalGlassEnabled provides syncState.value.devAdaptiveGlassScroll,
        LocalBackdropEnabled provides true,
        LocalGlassFallback provides syncState.value.devFullBleedCards,
        LocalPredictiveBackEnabled provides true,
        SpringStoreHolder.springStore provides toggleState,
        LocalMotionSettings provides motionSettings,
    ) {
        HomeScaffoldContent(loading, showItems, viewModel, streakManager, syncState, navHostState, navigator, dockItem, showSheet, items, context, scope, dialogVisible)
    }
}
