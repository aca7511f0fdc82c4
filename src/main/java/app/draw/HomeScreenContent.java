package app.draw;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.compose2.ContextFactory;
import app.coroutines.TaskCoroutine;
import app.extensions.ui.AppHelpers;
import app.glass.GlassDefaults;
import app.glass.SpringStoreHolder;
import app.glass.ToggleState;
import app.motion.MotionSettings;
import app.nav.transition.NavTransitionKt;
import app.screens.DockSlotItem;
import app.settings.ui.LibraryViewModel;
import app.settings.ui.SettingsUiState;
import app.streak.StreakManager;
import app.update.AppUpdater;

import com.example.myapplication.MainActivity;
import com.example.myapplication.ui.navigation.HomeRoute;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.serialization.SerializersKt;

import o1.c3_2;
import o1.x1_2;

import settings.LoadTask;

import theme.ProgressElement;

/**
 * Composable body of the home screen: installs the navigation host, dock, update and streak
 * dialogs, then provides glass and motion locals around the scaffold content.
 */
public final class HomeScreenContent implements Function2 {
    public final boolean isEnabled;
    public final MainActivity activity;
    public final AppUpdater viewModel;
    public final c3_2 stateFlow;
    public final o1.e1 syncState;
    public final LibraryViewModel navigator;
    public final Context context;

    public HomeScreenContent(boolean isEnabled, MainActivity activity, AppUpdater viewModel, o1.e1 stateFlow, o1.e1 syncState, LibraryViewModel navigator, Context context) {
        this.isEnabled = isEnabled;
        this.activity = activity;
        this.viewModel = viewModel;
        this.stateFlow = stateFlow;
        this.syncState = syncState;
        this.navigator = navigator;
        this.context = context;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
                o1.j0_2 composer = (o1.j0_2) composerArg;
                int i = (Integer) changedArg;
                // Bit 0 of the changed mask forces execution; when the low two bits equal 2 the
                // parameters are unchanged and the whole body is skipped via V().
                if (composer.S(i & 1, (i & 3) != 2)) {
                    View view = (View) composer.j(AndroidCompositionLocals_androidKt.LocalView);
                    boolean viewChanged = composer.h(view);
                    boolean isEnabled = this.isEnabled;
                    boolean changed = viewChanged | composer.g(isEnabled);
                    Object obj = composer.P();
                    o1.d_2 empty = o1.m.a;
                    // Each remembered value is rebuilt only when an input it reads changes or the
                    // slot is still empty on first composition.
                    if (changed || obj == empty) {
                        obj = new ProgressElement(view, isEnabled, 1);
                        composer.l0(obj);
                    }
                    // The progress element is passed as a side-effect callback, so it runs after
                    // every successful recomposition with the current view and flag.
                    o1.e0_2.i((Function0) obj, composer);
                    y8.l0_2[] navigators = new y8.l0_2[0];
                    Context ctx = (Context) composer.j(AndroidCompositionLocals_androidKt.LocalContext);
                    // No extra keys are given, so the saved navigation state is tied only to this
                    // call site.
                    Object[] inputs = Arrays.copyOf(navigators, 0);
                    p3.z_2 saveFunction = new p3.z_2(23);
                    co.a_2 restoreFunction = new co.a_2(ctx, 1);
                    oa.e_2 navSaver = new oa.e_2(saveFunction, restoreFunction);
                    boolean ctxChanged = composer.h(ctx);
                    Object obj2 = composer.P();
                    if (ctxChanged || obj2 == empty) {
                        obj2 = new ContextFactory(ctx, 3);
                        composer.l0(obj2);
                    }
                    // The context-bound factory is re-created when the context changes, so a new
                    // host is built against the current context.
                    y8.a0_2 navHostState = (y8.a0_2) b2.m.d(inputs, navSaver, (Function0) obj2, composer, 0, 4);
                    o1.e1 entryState = o1.h_2.d(FlowKt.asSharedFlow(navHostState.b.A), null, null, composer, 48, 2);
                    y8.i_2 entry = (y8.i_2) entryState.getValue();
                    y8.v_2 destination;
                    Integer id;
                    // The destination id stays null until the back stack has a current entry with
                    // a destination.
                    if (entry != null && (destination = entry.h) != null) {
                        id = destination.h.a;
                    } else {
                        id = null;
                    }
                    Object[] keys = new Object[0];
                    oa.e_2 dockSaver = DockSlotItem.expiryPolicy;
                    Object obj3 = composer.P();
                    if (obj3 == empty) {
                        obj3 = new k1.b1_2(27);
                        composer.l0(obj3);
                    }
                    DockSlotItem dockItem = (DockSlotItem) b2.m.c(keys, dockSaver, (Function0) obj3, composer, 384);
                    Boolean dockValue = (Boolean) dockItem.state.getValue();
                    boolean dockEnabled = dockValue;
                    MainActivity activity = this.activity;
                    o1.e1 pendingState = r0.h0_2.o(activity.pendingAnimeId, composer);
                    String pendingId = (String) pendingState.getValue();
                    // Any change to the pending id, back-stack entry, dock flag, activity or host
                    // restarts the route effect with fresh captures.
                    boolean changed2 = composer.f(pendingState) | composer.f(entryState) | composer.g(dockEnabled) | composer.h(activity) | composer.h(navHostState);
                    Object obj4 = composer.P();
                    if (changed2 || obj4 == empty) {
                        RouteCacheSaver routeEffect = new RouteCacheSaver(dockEnabled, activity, navHostState, pendingState, entryState, null);
                        composer.l0(routeEffect);
                        obj4 = routeEffect;
                    }
                    // The effect is keyed on the pending id, current destination id and dock
                    // value, so it relaunches whenever one of them changes.
                    o1.e0_2.e(pendingId, id, dockValue, (Function2) obj4, composer);
                    Object obj5 = composer.P();
                    if (obj5 == empty) {
                        // Dialog visibility starts false and survives recomposition; the splash,
                        // reminder and dismiss steps below all share this one state.
                        obj5 = o1.h_2.q(Boolean.FALSE);
                        composer.l0(obj5);
                    }
                    o1.e1 dialogVisible = (o1.e1) obj5;
                    AppUpdater viewModel = this.viewModel;
                    Flow reminderFlow = viewModel.reminderFlow;
                    Boolean falseValue = Boolean.FALSE;
                    // Until the reminder flow emits, its state reads false so no dialog is forced
                    // on first frame.
                    c3_2 reminderState = r0.h0_2.m(reminderFlow, falseValue, composer);
                    c3_2 stateFlow = this.stateFlow;
                    Boolean stateValue = (Boolean) stateFlow.getValue();
                    boolean changed3 = composer.f(stateFlow) | composer.g(dockEnabled);
                    Object obj6 = composer.P();
                    if (changed3 || obj6 == empty) {
                        obj6 = new SplashFlagUpdater(dockEnabled, stateFlow, dialogVisible, null);
                        composer.l0(obj6);
                    }
                    o1.e0_2.f(stateValue, dockValue, (Function2) obj6, composer);
                    Boolean reminderValue = (Boolean) reminderState.getValue();
                    boolean changed4 = composer.f(reminderState);
                    Object obj7 = composer.P();
                    if (changed4 || obj7 == empty) {
                        obj7 = new TaskCoroutine(reminderState, dialogVisible, null, 6);
                        composer.l0(obj7);
                    }
                    // Relaunched only when the reminder value changes, not on every recomposition.
                    o1.e0_2.g(reminderValue, (Function2) obj7, composer);
                    boolean dialogShown = (Boolean) dialogVisible.getValue();
                    boolean changed5 = composer.h(viewModel);
                    Object obj8 = composer.P();
                    if (changed5 || obj8 == empty) {
                        obj8 = new DismissStateAction(viewModel, dialogVisible, 1);
                        composer.l0(obj8);
                    }
                    ko.c_2.c(dialogShown, (Function0) obj8, composer, 0, 0);
                    boolean loading = (Boolean) dialogVisible.getValue();
                    // Group markers around the injection lookup must be closed by the two p(false)
                    // calls that follow; adding or removing one unbalances the slot table.
                    composer.b0(-1168520582);
                    org.koin.core.scope.Scope koinScope = org.koin.compose.KoinApplicationKt.currentKoinScope(composer, 0);
                    composer.b0(-1633490746);
                    boolean changed6 = composer.f(null) | composer.f(koinScope);
                    Object obj9 = composer.P();
                    if (changed6 || obj9 == empty) {
                        // The streak manager is resolved once per Koin scope and cached in the
                        // slot.
                        obj9 = koinScope.get(Reflection.factory.getOrCreateKotlinClass(StreakManager.class), null, null);
                        composer.l0(obj9);
                    }
                    composer.p(false);
                    composer.p(false);
                    StreakManager streakManager = (StreakManager) obj9;
                    o1.e1 itemsState = r0.h0_2.o(streakManager.items, composer);
                    boolean showItems;
                    // Items are shown only when the list has been loaded and the update dialog is
                    // not up, so the two never overlap.
                    if (itemsState.getValue() != null && !loading) {
                        showItems = true;
                    } else {
                        showItems = false;
                    }
                    Object obj10 = composer.P();
                    if (obj10 == empty) {
                        obj10 = o1.h_2.q(falseValue);
                        composer.l0(obj10);
                    }
                    o1.e1 sheetRequested = (o1.e1) obj10;
                    Object obj11 = composer.P();
                    if (obj11 == empty) {
                        obj11 = o1.h_2.q(EmptyList.INSTANCE);
                        composer.l0(obj11);
                    }
                    o1.e1 lastItems = (o1.e1) obj11;
                    boolean showSheet;
                    // The update dialog wins over the sheet; otherwise live items open it, and
                    // failing that a prior request keeps it open.
                    if (loading) {
                        showSheet = false;
                    } else if (showItems) {
                        showSheet = true;
                    } else {
                        showSheet = (Boolean) sheetRequested.getValue();
                    }
                    // Falls back to the last shown items while the live list is empty
                    List currentItems = (List) itemsState.getValue();
                    List items = currentItems == null ? (List) lastItems.getValue() : currentItems;
                    // Reruns the sheet task when visibility or the items state changes, keeping
                    // the request and last-items cache in step.
                    boolean changed7 = composer.g(showSheet) | composer.f(itemsState);
                    Object obj12 = composer.P();
                    if (changed7 || obj12 == empty) {
                        obj12 = new LoadTask(showSheet, sheetRequested, itemsState, lastItems);
                        composer.l0(obj12);
                    }
                    o1.e0_2.i((Function0) obj12, composer);
                    boolean changed8 = composer.h(streakManager);
                    Object obj13 = composer.P();
                    if (changed8 || obj13 == empty) {
                        obj13 = new ControllerCloseAction(streakManager, 1);
                        composer.l0(obj13);
                    }
                    Function0 closeAction = (Function0) obj13;
                    ko.c_2.c(showItems, closeAction, composer, 0, 0);
                    y8.i_2 currentEntry = (y8.i_2) entryState.getValue();
                    boolean onHome;
                    if (currentEntry != null) {
                        y8.v_2 currentDestination = currentEntry.h;
                        if (currentDestination != null) {
                            // The screen counts as home only when the current destination id
                            // equals the id derived from the HomeRoute serializer; a missing entry
                            // or destination means not home.
                            if (c9.l_2.b(SerializersKt.serializer(Reflection.factory.getOrCreateKotlinClass(HomeRoute.class)))
                                    == currentDestination.h.a) {
                                onHome = true;
                            } else {
                                onHome = false;
                            }
                        } else {
                            onHome = false;
                        }
                    } else {
                        onHome = false;
                    }
                    // The promo is held back while the update dialog or dock is active.
                    AppHelpers.ShowPromoEffect(streakManager, onHome, loading || dockEnabled, composer, 8);
                    Object obj14 = composer.P();
                    if (obj14 == empty) {
                        // The coroutine scope is created once and lives as long as this
                        // composition.
                        obj14 = o1.e0_2.j(EmptyCoroutineContext.INSTANCE, composer);
                        composer.l0(obj14);
                    }
                    CoroutineScope scope = (CoroutineScope) obj14;
                    Object obj15 = composer.P();
                    if (obj15 == empty) {
                        obj15 = new ToggleState();
                        composer.l0(obj15);
                    }
                    ToggleState toggleState = (ToggleState) obj15;
                    Object obj16 = composer.P();
                    if (obj16 == empty) {
                        // Motion is reduced when system animations are turned off
                        obj16 = new MotionSettings(Float.POSITIVE_INFINITY,
                                Settings.Global.getFloat(activity.getContentResolver(), "animator_duration_scale", 1.0F) == 0.0F);
                        composer.l0(obj16);
                    }
                    // Six locals are provided; the array size must match the entries filled below.
                    x1_2[] providedValues = new x1_2[6];
                    MotionSettings motionSettings = (MotionSettings) obj16;
                    o1.e1 syncState = this.syncState;
                    providedValues[0] = GlassDefaults.LocalIsGlass2.a(((SettingsUiState) syncState.getValue()).devAdaptiveGlassScroll);
                    syncState.getValue();
                    Boolean trueValue = Boolean.TRUE;
                    providedValues[1] = GlassDefaults.LocalBackdropEnabled.a(trueValue);
                    providedValues[2] = GlassDefaults.LocalGlassFallback.a(((SettingsUiState) syncState.getValue()).devFullBleedCards);
                    syncState.getValue();
                    providedValues[3] = NavTransitionKt.fadeInSpec.a(trueValue);
                    providedValues[4] = SpringStoreHolder.springStore.a(toggleState);
                    providedValues[5] = c0.e2_2.a.a(motionSettings);
                    o1.h_2.c(providedValues,
                            y1.s_2.d(-1449285176, new HomeScaffoldContent(loading, showItems, viewModel, streakManager, syncState, navHostState, navigator, dockItem, showSheet, items, context, scope, dialogVisible),
                            composer), composer, 48);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
}
