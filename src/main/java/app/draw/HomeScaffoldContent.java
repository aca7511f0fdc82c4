package app.draw;

import android.content.Context;

import app.carousel.BottomSheetKt;
import app.framerate.Tooltip;
import app.screens.DockSlotItem;
import app.settings.ui.LibraryViewModel;
import app.settings.ui.SettingsUiState;
import app.streak.StreakManager;
import app.ui.actions.DispatchLambda;
import app.update.AppUpdater;

import c3.h1;

import i0.q2_2;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import o1.t1_2;

import settings.LoadTask;

/**
 * Composable scaffold: a full-size box holding the bottom sheet and, when enabled in settings, a
 * frame rate overlay.
 */
public final class HomeScaffoldContent implements Function2 {
    public final boolean isActive;
    public final boolean isSyncing;
    public final AppUpdater viewModel;
    public final StreakManager service;
    public final o1.e1 uiState;
    public final y8.a0_2 routeState;
    public final LibraryViewModel navigator;
    public final DockSlotItem loader;
    public final boolean showBanner;
    public final List items;
    public final Context context;
    public final CoroutineScope scope;
    public final o1.e1 dialogState;

    public HomeScaffoldContent(boolean isActive, boolean isSyncing, AppUpdater viewModel, StreakManager service, o1.e1 uiState, y8.a0_2 routeState, LibraryViewModel navigator, DockSlotItem loader, boolean showBanner, List items, Context context, CoroutineScope scope, o1.e1 dialogState) {
        this.isActive = isActive;
        this.isSyncing = isSyncing;
        this.viewModel = viewModel;
        this.service = service;
        this.uiState = uiState;
        this.routeState = routeState;
        this.navigator = navigator;
        this.loader = loader;
        this.showBanner = showBanner;
        this.items = items;
        this.context = context;
        this.scope = scope;
        this.dialogState = dialogState;
    }

    @Override
    public final Object invoke(Object compositionArg, Object changedArg) {
                o1.j0_2 composer = (o1.j0_2) compositionArg;
                int i = (Integer) changedArg;
                // Skips the body when the changed mask says nothing changed.
                if (composer.S(i & 1, (i & 3) != 2)) {
                    e2.o_2 fillMaxSize = c0.p_2.e(q2_2.c, ((k1.h0_2) composer.j(k1.i0_2.a)).n, l2.d0_2.b);
                    e2.g_2 alignment = e2.b_2.a;
                    h1 shared = i0.q_2.d(alignment, false);
                    int currentRecompositeKey = Long.hashCode(composer.T);
                    t1_2 compositionContext = composer.l();
                    e2.o_2 materialized = ko.c_2.H(fillMaxSize, composer);
                    e3.g_2 factory = e3.h_2.b;
                    // Inserts a new layout node on first composition and reuses the existing one
                    // afterwards; the setters below then update its policy, context, key and
                    // modifier.
                    composer.e0();
                    if (composer.S) {
                        composer.k(factory);
                    } else {
                        composer.o0();
                    }
                    o1.h_2.z(shared, e3.h_2.f, composer);
                    o1.h_2.z(compositionContext, e3.h_2.e, composer);
                    o1.h_2.z(currentRecompositeKey, e3.h_2.g, composer);
                    o1.h_2.w(composer, e3.h_2.h);
                    o1.h_2.z(materialized, e3.h_2.d, composer);
                    boolean isActive = this.isActive;
                    // The sheet is shown while either the update flow is active or items are
                    // present.
                    boolean show = isActive || this.isSyncing;
                    boolean changed2 = composer.g(isActive);
                    AppUpdater viewModel = this.viewModel;
                    boolean changed4 = changed2 | composer.h(viewModel);
                    StreakManager service = this.service;
                    boolean changed3 = changed4 | composer.h(service);
                    Object obj2 = composer.P();
                    o1.e1 dialogState = this.dialogState;
                    // The dismiss task is rebuilt when the active flag, updater or streak manager
                    // changes.
                    if (changed3 || obj2 == o1.m.a) {
                        obj2 = new LoadTask(isActive, service, viewModel, dialogState);
                        composer.l0(obj2);
                    }
                    o1.e1 uiState = this.uiState;
                    BottomSheetKt.BottomSheet(show, (Function0) obj2, null, null, 0.0F, false, false, null, null,
                            y1.s_2.d(-76778060, new DispatchLambda(5, uiState, this.routeState, this.navigator, this.loader), composer),
                            y1.s_2.d(267785299, new ContentSwitchLambda(this.showBanner, this.items, service, this.context, this.scope, viewModel, uiState, dialogState), composer),
                            composer, 3072, 3456, 4084);
                    // Both branches open and close a group with distinct keys so toggling the
                    // overlay does not shift slots of what follows.
                    if (((SettingsUiState) uiState.getValue()).devFpsOverlay) {
                        composer.b0(-210822345);
                        Tooltip.FrameRateOverlay(i0.w_2.a.a(e2.l_2.b, alignment), composer, 0);
                        composer.p(false);
                    } else {
                        composer.b0(-210721440);
                        composer.p(false);
                    }
                    // Closes the node opened by e0 above.
                    composer.p(true);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
}
