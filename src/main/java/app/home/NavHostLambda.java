/*
 * Stores the arguments of one shared media card call and replays them into
 * MediaItemViews.showSharedMediaCard when the composer invokes it with a Composer and an int.
 */
package app.home;

import animation.AnimatedVisibilityScope;
import animation.CardStyle;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import runtime.Composer;
import runtime.ComposerKt;
import ui.Modifier2;

public final class NavHostLambda implements Function2 {
    public final CardStyle scope;
    /**
     * A card state despite its name; it is passed as the card's second argument.
     */
    public final AnimeCardState hostView;
    public final AnimatedVisibilityScope theme;
    public final Function0 onDismiss;
    public final Function0 onConfirm;
    public final Modifier2 modifier;
    public final Function0 onBack;
    public final Function1 onSelect;
    /**
     * The value 1 is ORed in before updateChangedFlags, so changedFlags 6 becomes 7.
     */
    public final int changedFlags;
    /**
     * Passed unchanged as the card's last argument.
     */
    public final int flags;

    public NavHostLambda(CardStyle sharedTransitionScope, AnimeCardState animatedVisibilityScope, AnimatedVisibilityScope androidx_compose_ui_layout_ContentScale, Function0 function0, Function0 function02, Modifier2 animatedContentScope, Function0 animatedContentScope2, Function1 function1, int i, int i2) {
        this.scope = sharedTransitionScope;
        this.hostView = animatedVisibilityScope;
        this.theme = androidx_compose_ui_layout_ContentScale;
        this.onDismiss = function0;
        this.onConfirm = function02;
        this.modifier = animatedContentScope;
        this.onBack = animatedContentScope2;
        this.onSelect = function1;
        this.changedFlags = i;
        this.flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        int updatedFlags = ComposerKt.updateChangedFlags(this.changedFlags | 0x1);
        // The card gets this lambda's stored arguments, not anything derived from the incoming
        // int.
        MediaItemViews.showSharedMediaCard(this.scope, this.hostView, this.theme, this.onDismiss, this.onConfirm, this.modifier, this.onBack, this.onSelect, composer, updatedFlags, this.flags);
        return Unit.INSTANCE;
    }
}
