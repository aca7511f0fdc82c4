/*
 * Builds the home screen root by remembering a glass state for the navigator and handing it, with
 * a modifier chain derived from the theme, to ImageResources.GlassContainer. Thirteen of the
 * fourteen captured values, all but theme, are carried unchanged into a Candidate that
 * ComposableLambdas.rememberLambda registers under a fixed key as the container's content. Glass
 * rendering is switched on only while the drawer is closed and ActiveEffectCounter reports no
 * active effect.
 */
package app.compose2;

import animation.CardStyle;
import app.glass.ActiveEffectCounter;
import app.helpers.ButtonComposable;
import app.home.LibraryViewModel;
import app.settings.ui.SettingsViewModel;
import app.ui3.FontWeightValue;
import composables.ComposableLambdas;
import containers.ImageResources;
import effects.GlassState;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import layout.ChapterNavigator;
import navigation.NavHostState;
import runtime.MutableState2;
import scroll.ScrollModifiers;
import theme.GlassComposables;

// Home screen content wrapped in the glass container.
public final class HomeScaffoldContent implements Function2 {
    public final FontWeightValue navigator;
    public final qg.d_2 theme;
    public final MutableState2 drawerOpen;
    public final NavHostState viewModel;
    public final LibraryViewModel actions;
    public final CardStyle config;
    public final z.g0_2 session;
    public final SettingsViewModel resources;
    public final MutableState2 screenState;
    public final MutableState2 errorState;
    public final o1.c3_2 loadingState;
    public final MutableState2 pageState;
    public final MutableState2 pendingState;
    public final MutableState2 filterState;

    public HomeScaffoldContent(FontWeightValue navigator, qg.d_2 theme, MutableState2 drawerOpen, NavHostState viewModel, LibraryViewModel actions, CardStyle config, z.g0_2 session, SettingsViewModel resources, MutableState2 screenState, MutableState2 errorState, o1.c3_2 loadingState, MutableState2 pageState, MutableState2 pendingState, MutableState2 filterState) {
        this.navigator = navigator; this.theme = theme; this.drawerOpen = drawerOpen; this.viewModel = viewModel; this.actions = actions; this.config = config; this.session = session; this.resources = resources; this.screenState = screenState; this.errorState = errorState; this.loadingState = loadingState; this.pageState = pageState; this.pendingState = pendingState; this.filterState = filterState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        int changed = (Integer) obj2;
        // The low bit of changed and whether its two lowest bits differ from 2 are passed to
        // composer.S, and composer.V runs when the result is false. For example, changed = 2 gives
        // (0, false) and changed = 3 gives (1, true).
        if (composer.S(changed & 1, (changed & 3) != 2)) {
            GlassState glass = GlassComposables.rememberLiquidGlass(this.navigator, composer);
            // These are copied into final locals for the Candidate constructor. Theme is left out
            // because it is used only to build the modifier.
            final FontWeightValue navigator = this.navigator;
            final NavHostState viewModel = this.viewModel;
            final LibraryViewModel actions = this.actions;
            final CardStyle config = this.config;
            final z.g0_2 session = this.session;
            final SettingsViewModel resources = this.resources;
            final MutableState2 drawerOpen = this.drawerOpen;
            final MutableState2 screenState = this.screenState;
            final MutableState2 errorState = this.errorState;
            final o1.c3_2 loadingState = this.loadingState;
            final MutableState2 pageState = this.pageState;
            final MutableState2 pendingState = this.pendingState;
            final MutableState2 filterState = this.filterState;
            // The modifier is built inside out: rootModifier is combined with theme through
            // ButtonComposable.withState, then ScrollModifiers.withConnection adds theme.c() with
            // a null third argument. The boolean argument is true only when drawerOpen holds false
            // and no effect is active. An open drawer therefore turns it off whatever the counter
            // says.
            ImageResources.GlassContainer(navigator, ScrollModifiers.withConnection(ButtonComposable.withState(ChapterNavigator.rootModifier, this.theme), this.theme.c(), null), null, null, 1, 0.0f, null, glass, !(Boolean) this.drawerOpen.getValue() && !ActiveEffectCounter.isActive(), null, null, null, ComposableLambdas.rememberLambda(-350610721, new Candidate(navigator, viewModel, actions, config, session, resources, drawerOpen, screenState, errorState, loadingState, pageState, pendingState, filterState), composer), composer, 24576, 27648, 7788);
        } else {
            // On this path nothing is composed, and no captured state is read or written.
            composer.V();
        }
        return Unit.INSTANCE;
    }
}
