package app.screens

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
import app.animation2.ActionLambda
import app.home.LibraryViewModel
import app.callbacks.StateCallback
import app.model.StatusMessage
import app.overlay.OverlayViews
import app.settings.ui.LibraryViewModel as SettingsViewModel
import app.status.StatusViews
import app.sync.AuthRepository
import com.example.myapplication.ui.navigation.HomeRoute
import com.example.myapplication.ui.navigation.WelcomeRoute
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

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
     * Entry point of the shared transition content; the nav host is built only once a start
     * destination is known, and the overlay only while overlayVisible holds true.
     */
    override fun invoke(sharedScope: SharedTransitionScope, composer: Composer, changed: Int) {
        (@Composable { Content(sharedScope) } as (Composer, Int) -> Unit)(composer, changed)
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun Content(sharedScope: SharedTransitionScope) {
        // Full-size box node hosting the screens
        Box(Modifier.fillMaxSize()) {
            // A null start destination leaves the box without a nav host until the value arrives.
            val startDestination = navState.startDestination.value
            if (startDestination != null) {
                // Only the exact string "home" selects HomeRoute; any other non-null value selects
                // WelcomeRoute.
                val startRoute: Any = if (startDestination == "home") HomeRoute else WelcomeRoute
                // The graph builder is rebuilt only when an input it captures changes, or on first
                // composition when the slot is still empty.
                val graphBuilder = remember(actions, animScope, sharedScope, navController, viewModel, owner) {
                    ActionLambda(actions, animScope, navController, viewModel, sharedScope, owner, 3)
                }
                NavHost(animScope, startRoute, builder = graphBuilder as (NavGraphBuilder) -> Unit)
            }
            // The status host is shown in every case, with or without a nav host.
            StatusViews.statusHost(viewModel.statusState.collectAsStateWithLifecycle().value as StatusMessage?, null)
            if (navState.overlayVisible.value) {
                val visibility = remember(viewModel) {
                    // The derived flow is remembered per view model so recompositions keep
                    // collecting the same flow instead of restarting it (IndexedFlow kind 15:
                    // whether the library list has loaded).
                    viewModel.uiState.map { it.isListLoaded }.distinctUntilChanged()
                }
                val overlayShown = visibility.collectAsState(false)
                // The dismiss callback captures the current overlayShown state, so it is
                // replaced whenever that state or navState changes.
                val onDismiss = remember(navState, overlayShown) { StateCallback(8, navState, overlayShown) }
                OverlayViews.overlay(navState, onDismiss as Function0<Unit>)
            }
        }
    }
}
