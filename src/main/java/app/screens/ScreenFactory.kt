package app.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import app.inspect.ImageInspectViewModel
import app.inspect.InspectComposables
import app.ui.compose.AnimeEditViewModel
import app.ui.compose.EpisodeComposables
import com.example.myapplication.ui.navigation.AddEditRoute
import o1.j0_2
import y8.a0_2
import y8.i_2
import z.e2_2

/** Destination bodies that resolve their view model from [owner]: inspect ([kind] 0) and add/edit. */
class ScreenFactory(
    val animScope: a0_2,
    val owner: ViewModelStoreOwner,
    val scope: e2_2,
    val kind: Int,
) : Function4<Any?, Any?, Any?, Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(navScope: Any?, entry: Any?, composer: Any?, changed: Any?) {
        when (kind) {
            0 -> {
                val animatedScope = navScope as z.o_2
                val currentComposer = composer as j0_2
                val flags = changed as Int
                currentComposer.b0(-1614864554)
                // The view model is resolved from owner's store, so the same instance persists for
                // as long as that owner lives.
                val extras = r0.z0_2.i(owner)
                val koinScope = eo.b_2.a(currentComposer)
                val resolved: ViewModel = r1.c_2.r(ImageInspectViewModel::class, owner.viewModelStore, null, extras,
                        koinScope, null)
                // Closes the group opened for view model resolution before the screen is drawn.
                currentComposer.p(false)
                val inspectViewModel = resolved as ImageInspectViewModel
                val navController = animScope
                val changedNav = currentComposer.h(navController)
                var onBack = currentComposer.P()
                // The back action is cached and rebuilt only when the nav controller changes.
                if (changedNav || onBack === o1.m.a) {
                    onBack = NavControllerAction(navController, 1)
                    currentComposer.l0(onBack)
                }
                // Caller flags are shifted left by 9 into 0x1c00 for the animated scope parameter;
                // 0x40 is always set.
                InspectComposables.inspectScreen(navController, inspectViewModel, scope, animatedScope, onBack as Function0<Unit>, 0.0f, currentComposer, 0x40 or ((flags shl 9) and 0x1c00))
            }
            else -> {
                val animatedScope = navScope as z.o_2
                val backStackEntry = entry as i_2
                val currentComposer = composer as j0_2
                val flags = changed as Int
                // The route is decoded from the back stack entry's arguments; its id selects the
                // item to edit.
                val route = qn.a_2.b0(backStackEntry, AddEditRoute::class) as AddEditRoute
                currentComposer.b0(-1614864554)
                val extras = r0.z0_2.i(owner)
                val koinScope = eo.b_2.a(currentComposer)
                val resolved: ViewModel = r1.c_2.r(AnimeEditViewModel::class, owner.viewModelStore, null, extras, koinScope, null)
                currentComposer.p(false)
                val editViewModel = resolved as AnimeEditViewModel
                // Here the shift is 12 into 0xe000 because the extra route id argument moves the
                // animated scope one slot later.
                EpisodeComposables.editScreen(animScope, editViewModel, route.id, scope, animatedScope, currentComposer, 0x40 or ((flags shl 12) and 0xe000))
            }
        }
    }
}
