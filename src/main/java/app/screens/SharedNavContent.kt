/*
 * Lays out the app inside a shared transition scope: a full-size Box holding the NavHost, a status
 * host and, while navState.overlayVisible is true, an overlay. The NavHost appears only after
 * StartupViewModel reports SplashState.Completed and its destination has been written into
 * navState.startDestination; until then only the status host and overlay compose. The graph
 * builder wires each route to a destination body and to ResourceLambda or TransitionSpecs
 * transitions, all sharing one NavHostController, SettingsViewModel, LibraryViewModel and
 * ViewModelStoreOwner. navState carries the start destination and overlay flag and is also handed
 * to the overlay and its dismiss callback.
 */
package app.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.composable
import app.compose2.RouteContent
import com.example.myapplication.ui.navigation.AddEditRoute
import com.example.myapplication.ui.navigation.BookDetailsRoute
import com.example.myapplication.ui.navigation.DetailsRoute
import com.example.myapplication.ui.navigation.InspectRoute
import com.example.myapplication.ui.navigation.SettingsRoute
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import app.home.LibraryViewModel
import app.callbacks.StateCallback
import app.model.StatusMessage
import app.overlay.OverlayViews
import app.splash.SplashState
import app.splash.StartupViewModel
import androidx.compose.runtime.LaunchedEffect
import org.koin.compose.viewmodel.koinViewModel
import app.settings.ui.LibraryViewModel as SettingsViewModel
import app.settings.ui.SettingsComponents
import app.status.StatusViews
import app.sync.AuthRepository
import com.example.myapplication.ui.navigation.HomeRoute
import com.example.myapplication.ui.navigation.WelcomeRoute
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

// The nav host's transition lambdas and destination bodies, as NavGraphBuilder.composable takes them.
private typealias Enter = AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?
private typealias Exit = AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?
private typealias Content = @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit

/** Content of the shared transition layout: the nav host, the status host and the optional overlay. */
@OptIn(ExperimentalSharedTransitionApi::class)
class SharedNavContent(
    val navState: NavHostState,
    val animScope: NavHostController,
    val actions: AuthRepository,
    val navController: SettingsViewModel,
    val viewModel: LibraryViewModel,
    val owner: ViewModelStoreOwner,
) : Function3<SharedTransitionScope, Composer, Int, Unit> {
    /**
     * Passes the caller's composer and change flags straight to Content, so this class can be used
     * as a plain Function3.
     */
    override fun invoke(sharedScope: SharedTransitionScope, composer: Composer, changed: Int) {
        (@Composable { Content(sharedScope) } as (Composer, Int) -> Unit)(composer, changed)
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun Content(sharedScope: SharedTransitionScope) {
        // Full-size box node hosting the screens
        Box(Modifier.fillMaxSize()) {
            // The splash's start-route callback (MaterialSpecLambda kind 4): once startup has
            // decided, "home" starts at home and any other value at welcome.
            val startup = koinViewModel<StartupViewModel>(viewModelStoreOwner = owner)
            // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED,
            // and starts from the flow's current value.
            val splashState = startup.state.collectAsStateWithLifecycle().value
            if (splashState is SplashState.Completed) {
                // Keyed on the Completed state, so the write runs once per distinct value rather
                // than on every recomposition; for example destination "home" writes "home", and
                // "library" or any other text writes "welcome".
                LaunchedEffect(splashState) { navState.startDestination.value = if (splashState.destination == "home") "home" else "welcome" }
            }
            val startDestination = navState.startDestination.value
            if (startDestination != null) {
                // Only the exact text "home" maps to HomeRoute; any other non-null value,
                // "welcome" included, starts at WelcomeRoute.
                val startRoute: Any = if (startDestination == "home") HomeRoute else WelcomeRoute
                // The graph builder is rebuilt only when an input it captures changes, or on first
                // composition when the slot is still empty.
                // (ActionLambda kind 3, held here as a Kotlin lambda: the app's destinations with
                // their transitions.)
                val graphBuilder: NavGraphBuilder.() -> Unit = remember(actions, animScope, sharedScope, navController, viewModel, owner) {
                    {
                        // The fields are copied into locals when the builder runs, and the
                        // destination bodies and transitions below capture these locals.
                        val authRepository = actions
                        val navController = animScope
                        val settingsViewModel = this@SharedNavContent.navController
                        val libraryViewModel = viewModel
                        val transitionScope = sharedScope
                        val storeOwner = owner
                        val navGraph = this

                        navGraph.composable<WelcomeRoute>(
                            enterTransition = ResourceLambda(4) as Enter,
                            content = composableScreenLambda(authRepository, navController, 0)
                        )

                        // Home is the only destination that sets exitTransition and
                        // popEnterTransition (TransitionSpecs kinds 2 and 3); the others set enter
                        // and popExit, or nothing.
                        navGraph.composable<HomeRoute>(
                            enterTransition = ResourceLambda(0) as Enter,
                            exitTransition = TransitionSpecs(settingsViewModel, 2) as Exit,
                            popEnterTransition = TransitionSpecs(settingsViewModel, 3) as Enter,
                            content = bookDetailsContentLambda(settingsViewModel, navController, libraryViewModel, transitionScope)
                        )

                        // The Details and BookDetails pop exits use kinds 4 and 5, which always
                        // yield ExitTransition.None.
                        navGraph.composable<DetailsRoute>(
                            enterTransition = ResourceLambda(1) as Enter,
                            popExitTransition = TransitionSpecs(settingsViewModel, 4) as Exit,
                            content = RouteContent(navController, 1) as Content
                        )

                        navGraph.composable<BookDetailsRoute>(
                            enterTransition = ResourceLambda(2) as Enter,
                            popExitTransition = TransitionSpecs(settingsViewModel, 5) as Exit,
                            content = composableScreenLambda(libraryViewModel, navController, 1)
                        )

                        // AddEdit and Inspect share ScreenFactory and differ only in its kind (1
                        // and 0); with the same store owner both take their view models from one
                        // ViewModelStore.
                        navGraph.composable<AddEditRoute>(
                            enterTransition = TransitionSpecs(settingsViewModel, 6) as Enter,
                            popExitTransition = TransitionSpecs(settingsViewModel, 7) as Exit,
                            content = ScreenFactory(navController, storeOwner, transitionScope, 1) as Content
                        )

                        // With no transitions set, this destination falls back to the NavHost's
                        // own defaults.
                        navGraph.composable<SettingsRoute>(
                            // (ComposableContent kind 0, held here as a Kotlin lambda: the settings
                            // destination.)
                            content = {
                                val sharedScope = transitionScope
                                val animatedScope = this
                                val onBack = remember(navController) { NavControllerAction(navController, 2) }
                                // 0x40 is always set; the animated scope's bits are left open (0),
                                // so the settings screen compares it itself.
                                SettingsComponents.SettingsNavHost(navController, settingsViewModel, sharedScope, animatedScope, onBack, 0.0f, null, null, null, null, currentComposer, 0x40, 992)
                            }
                        )

                        navGraph.composable<InspectRoute>(
                            enterTransition = TransitionSpecs(settingsViewModel, 0) as Enter,
                            popExitTransition = TransitionSpecs(settingsViewModel, 1) as Exit,
                            content = ScreenFactory(navController, storeOwner, transitionScope, 0) as Content
                        )
                    }
                }
                NavHost(animScope, startRoute, builder = graphBuilder)
            }
            // Placed after the NavHost in the Box, so the status host draws above the screens and
            // the overlay, when shown, draws above both.
            StatusViews.statusHost(viewModel.statusState.collectAsStateWithLifecycle().value as StatusMessage?, null)
            // When overlayVisible turns false this branch leaves composition and its remembered
            // flow and callback are forgotten; the next time it turns true the flow is rebuilt and
            // overlayShown starts again at false until the flow emits.
            if (navState.overlayVisible.value) {
                val visibility = remember(viewModel) {
                    // The derived flow is remembered per view model so recompositions keep
                    // collecting the same flow instead of restarting it (IndexedFlow kind 15:
                    // whether the library list has loaded).
                    viewModel.uiState.map { it.isListLoaded }.distinctUntilChanged()
                }
                val overlayShown = visibility.collectAsState(false)
                // collectAsState keeps returning the same State object, so the callback is built
                // once per navState while the overlay stays visible.
                val onDismiss = remember(navState, overlayShown) { StateCallback(8, navState, overlayShown) }
                OverlayViews.overlay(navState, onDismiss as Function0<Unit>)
            }
        }
    }
}
