/*
 * Captures every input of SettingsComponents.SettingsNavHost and, when Compose calls it with a
 * Composer, forwards them in the same order as that composable's restart block. The int argument
 * Compose passes in is ignored; only flags is altered, and changed goes through as the final
 * argument unchanged.
 */
package app.settings.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.navigation.NavController;
import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.animation.SharedTransitionScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Holds every argument needed to call SettingsNavHost again, so the composable can be re-invoked
 * with the same inputs.
 */
public final class ListItemLambda implements Function2 {
    /**
     * The field names do not match what they hold: scope is the NavController, host the
     * LibraryViewModel, state the SharedTransitionScope and config the AnimatedVisibilityScope.
     * The constructor assigns them strictly in parameter order.
     */
    public final NavController scope;
    public final LibraryViewModel host;
    public final SharedTransitionScope state;
    public final AnimatedVisibilityScope config;
    public final Function0 onClick;
    /**
     * The only float among the inputs, passed sixth to SettingsNavHost.
     */
    public final float elevation;
    public final Function0 onLongClick;
    public final Function1 onChange;
    public final Function1 onDismiss;
    public final Function1 onSubmit;
    public final int flags;
    public final int changed;

    public ListItemLambda(NavController x8BannerController, LibraryViewModel libraryViewModel, SharedTransitionScope carouselItem, AnimatedVisibilityScope animatedVisibilityScope, Function0 function0, float f, Function0 function02, Function1 function1, Function1 function12, Function1 function13, int i, int i2) {
        this.scope = x8BannerController;
        this.host = libraryViewModel;
        this.state = carouselItem;
        this.config = animatedVisibilityScope;
        this.onClick = function0;
        this.elevation = f;
        this.onLongClick = function02;
        this.onChange = function1;
        this.onDismiss = function12;
        this.onSubmit = function13;
        this.flags = i;
        this.changed = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // ORing in bit 1 forces the re-invoked SettingsNavHost to recompose rather than skip, even
        // though it receives the same captured values.
        int i = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        // The argument order here must match SettingsNavHost exactly, because several parameters
        // share the Function0 and Function1 types and a swap would still compile.
        SettingsComponents.SettingsNavHost(scope, host, state, config, onClick, elevation, onLongClick, onChange, onDismiss, onSubmit, composer, i, changed);
        return Unit.INSTANCE;
    }
}
