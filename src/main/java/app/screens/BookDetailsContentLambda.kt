package app.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.compose2.HomeScreen
import app.home.LibraryViewModel
import app.nav.transition.LocalPredictiveBackEnabled
import app.nav.transition.NavTransitionContent
import app.settings.ui.LibraryViewModel as SettingsViewModel

@OptIn(ExperimentalSharedTransitionApi::class)
internal fun bookDetailsContentLambda(
    viewModel: SettingsViewModel,
    navController: NavHostController,
    libraryViewModel: LibraryViewModel,
    sharedTransitionScope: SharedTransitionScope,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    val uiState = viewModel.uiState.collectAsState()
    val content: @Composable () -> Unit = {
        HomeScreen(navController, libraryViewModel, viewModel, sharedTransitionScope, this)
    }
    // With shared transitions enabled the content is wrapped, otherwise it is shown directly.
    if (LocalPredictiveBackEnabled.current) {
        // Remembered so the same key function instance is kept across recompositions instead of
        // being rebuilt each time.
        val keyOf = remember { ResourceLambda(3) }
        // The page on top of the back stack takes the back-swipe pose when it is another page than this one.
        NavTransitionContent(transition, navController, { top -> keyOf(top) != keyOf(entry) }, content = content)
    } else {
        // Without the wrapper, the content is shown with no shared element transition.
        content()
    }
}
