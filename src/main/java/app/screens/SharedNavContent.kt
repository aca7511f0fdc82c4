package app.screens

import androidx.lifecycle.ViewModelStoreOwner
import app.anilist.LibraryViewModel
import app.callbacks.StateCallback
import app.dispatch.DispatchingAction
import app.flow.ops.IndexedFlow
import app.model.StatusMessage
import app.overlay.OverlayViews
import app.settings.ui.PlaybackSourceViewModel
import app.status.StatusViews
import app.sync.AuthRepository
import com.example.myapplication.ui.navigation.HomeRoute
import com.example.myapplication.ui.navigation.WelcomeRoute
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import o1.j0_2
import y8.a0_2
import z.e2_2

/** Content of the shared transition layout: the nav host, the status host and the optional overlay. */
class SharedNavContent(
    val navState: NavHostState,
    val animScope: a0_2,
    val actions: AuthRepository,
    val navController: PlaybackSourceViewModel,
    val viewModel: LibraryViewModel,
    val owner: ViewModelStoreOwner,
) : Function3<e2_2, j0_2, Int, Unit> {
    /**
     * Entry point of the shared transition content; the nav host is built only once a start
     * destination is known, and the overlay only while overlayVisible holds true.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(sharedScope: e2_2, composer: j0_2, changed: Int) {
        var flags = changed
        // When the caller left the sharedScope bits open, the composer compares the scope and
        // records 4 if it differs or 2 if it matches.
        if ((flags and 6) == 0) {
            flags = flags or (if (composer.f(sharedScope)) 4 else 2)
        }
        // Renders when a skip is forced by the low bit or the masked flags differ from 18;
        // otherwise the group is skipped.
        if (composer.S(flags and 1, (flags and 0x13) != 18)) {
            // Full-size box node hosting the screens
            val fillMaxSize = i0.q2_2.c
            val measurePolicy = i0.q_2.d(e2.b_2.a, false)
            val compositeKeyHash = composer.T.hashCode()
            val localMap = composer.l()
            val modifier = ko.c_2.H(fillMaxSize, composer)
            val nodeFactory = e3.h_2.b
            composer.e0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.o0()
            }
            o1.h_2.z(measurePolicy, e3.h_2.f, composer)
            o1.h_2.z(localMap, e3.h_2.e, composer)
            o1.h_2.z(compositeKeyHash, e3.h_2.g, composer)
            o1.h_2.w(composer, e3.h_2.h)
            o1.h_2.z(modifier, e3.h_2.d, composer)
            // A null start destination leaves the box without a nav host until the value arrives.
            val startDestination = navState.startDestination.value as String?
            val empty = o1.m.a
            if (startDestination != null) {
                composer.b0(-1930272578)
                // Only the exact string "home" selects HomeRoute; any other non-null value selects
                // WelcomeRoute.
                val startRoute: Any = if (startDestination == "home") HomeRoute else WelcomeRoute
                val changedActions = composer.h(actions)
                val changedNav = changedActions or composer.h(animScope)
                // A changed sharedScope is read from the flags, where 4 in bits 0x0e means it
                // differs from the last composition.
                val changedAll = ((flags and 0xe) == 4) or (changedNav or composer.h(navController) or composer.h(viewModel))
                val changedOwner = changedAll or composer.h(owner)
                var graphBuilder = composer.P()
                // The graph builder is rebuilt only when an input it captures changes, or on first
                // composition when the slot is still empty.
                if (changedOwner || graphBuilder === empty) {
                    val builder = DispatchingAction(actions, animScope, navController, viewModel, sharedScope, owner, 3)
                    composer.l0(builder)
                    graphBuilder = builder
                }
                r0.h0_2.b(animScope, startRoute, null, null, null, null, null, null, null, graphBuilder as Function1<Any?, Unit>, composer, 0)
                composer.p(false)
            } else {
                composer.b0(304562565)
                composer.p(false)
            }
            // The status host is shown in every case, with or without a nav host.
            StatusViews.statusHost(r0.h0_2.o(viewModel.statusState, composer).value as StatusMessage, null, composer, 0)
            if (navState.overlayVisible.value as Boolean) {
                composer.b0(304749526)
                val changedVm = composer.f(viewModel)
                var visibility = composer.P()
                if (changedVm || visibility === empty) {
                    val flow: StateFlow<*> = viewModel.uiState
                    // The derived flow is remembered per view model so recompositions keep
                    // collecting the same flow instead of restarting it.
                    visibility = IndexedFlow(flow, 15).distinctUntilChanged()
                    composer.l0(visibility)
                }
                val overlayShown = o1.h_2.d(visibility as Flow<*>, false, null, composer, 48, 2)
                val changedState = composer.f(navState) or composer.f(overlayShown)
                var onDismiss = composer.P()
                if (changedState || onDismiss === empty) {
                    // The dismiss callback captures the current overlayShown state, so it is
                    // replaced whenever that state or navState changes.
                    onDismiss = StateCallback(8, navState, overlayShown)
                    composer.l0(onDismiss)
                }
                OverlayViews.overlay(navState, onDismiss as Function0<Unit>, composer, 0)
                composer.p(false)
            } else {
                composer.b0(305255973)
                composer.p(false)
            }
            // Closes the box node opened before the nav host.
            composer.p(true)
        } else {
            composer.V()
        }
    }
}
