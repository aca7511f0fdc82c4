/*
 * Renders the inspect screen (kind 0) or the add/edit screen (any other kind) as a nav host
 * destination body. invoke casts the nav scope and back stack entry and runs Content with the
 * caller's composer and flags, and Content fetches the screen's view model from owner through Koin
 * before passing it on with the NavHostController and both transition scopes.
 */
package app.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import app.inspect.ImageInspectViewModel
import app.inspect.InspectScreen
import app.ui.compose.AnimeAddEditScreen
import app.ui.compose.AnimeEditViewModel
import com.example.myapplication.ui.navigation.AddEditRoute
import org.koin.compose.viewmodel.koinViewModel

/** Destination bodies that resolve their view model from [owner]: inspect ([kind] 0) and add/edit. */
@OptIn(ExperimentalSharedTransitionApi::class)
class ScreenFactory(
    val animScope: NavHostController,
    val owner: ViewModelStoreOwner,
    val scope: SharedTransitionScope,
    val kind: Int,
) : Function4<Any?, Any?, Any?, Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(navScope: Any?, entry: Any?, composer: Any?, changed: Any?) {
        // A nav scope that is not an AnimatedContentScope, or an entry that is not a
        // NavBackStackEntry, throws ClassCastException here.
        val animatedScope = navScope as AnimatedContentScope
        val backStackEntry = entry as NavBackStackEntry
        (@Composable { Content(animatedScope, backStackEntry) } as (Composer, Int) -> Unit)(composer as Composer, changed as Int)
    }

    @Composable
    private fun Content(animatedScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        when (kind) {
            0 -> {
                // Scoped to owner's ViewModelStore rather than to the back stack entry, so each
                // visit gets the same view model for as long as owner lives.
                val inspectViewModel = koinViewModel<ImageInspectViewModel>(viewModelStoreOwner = owner)
                val navController = animScope
                // Keyed on the controller, so the back callback is built once and rebuilt only
                // when a different controller is passed.
                val onBack = remember(navController) { NavControllerAction(navController, 1) }
                InspectScreen(navController, inspectViewModel, scope, animatedScope, onBack as Function0<Unit>, 0.dp)
            }
            else -> {
                // Decodes the AddEditRoute arguments from the entry; only animeId reaches the
                // screen.
                val route = backStackEntry.toRoute<AddEditRoute>()
                val editViewModel = koinViewModel<AnimeEditViewModel>(viewModelStoreOwner = owner)
                AnimeAddEditScreen(animScope, editViewModel, route.animeId, scope, animatedScope, currentComposer, 0)
            }
        }
    }
}
