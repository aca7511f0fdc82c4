/*
 * Captures every argument of ScreenTabs.TabBar except the composer and replays the call when
 * invoked. The caller's Integer is only checked for null through getClass. The changed value given
 * to the constructor is not stored; invoke always passes the constant 1073741825 through o1.h_2.B.
 */
package app.compose2;

import app.glass.LayoutHolder;
import dock.DockEntry;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.anilist.Language;
import ui.Modifier2;

public final class ScreenContent implements Function2 {
    public final DockEntry dataStore;
    public final ApiClient3 screen;
    public final Language scope;
    public final Function1 onSelect;
    public final Modifier2 modifier;
    public final CacheEntry mode;
    public final boolean showTitle;
    public final boolean showBack;
    public final boolean showMenu;
    public final Function0 onBack;
    public final LayoutHolder uiState;

    /**
     * The constructor takes mode after uiState, and invoke passes it to TabBar in that same
     * position, just before the composer.
     */
    public ScreenContent(DockEntry dataStore, ApiClient3 screen, Language scope, Function1 onSelect, Modifier2 modifier, boolean showTitle, boolean showBack, boolean showMenu, Function0 onBack, LayoutHolder uiState, CacheEntry mode, int changed) {
        this.dataStore = dataStore;
        this.screen = screen;
        this.scope = scope;
        this.onSelect = onSelect;
        this.modifier = modifier;
        this.showTitle = showTitle;
        this.showBack = showBack;
        this.showMenu = showMenu;
        this.onBack = onBack;
        this.uiState = uiState;
        this.mode = mode;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object unused) {
        o1.j0_2 composer2 = (o1.j0_2) composer;
        ((Integer) unused).getClass();
        // The flags, the back callback, the uiState holder and the mode are forwarded unchanged on
        // every invocation.
        ScreenTabs.TabBar(this.dataStore, this.screen, this.scope, this.onSelect, this.modifier, this.showTitle, this.showBack, this.showMenu, this.onBack, this.uiState, this.mode, composer2, o1.h_2.B(1073741825));
        return Unit.INSTANCE;
    }
}
