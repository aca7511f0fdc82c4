/*
 * Captures the nine arguments of AnimeComponents.HomeScreen and replays them in one call when it
 * is invoked with a composer and an Integer. The constructor's parameter order differs from the
 * field declaration order but matches the HomeScreen call: onDismiss, then onConfirm, then
 * onStartEditing and onDrag. Keeping that order in both places is what sends each callback to the
 * right slot.
 */
package app.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DockContentLambda implements Function2 {
    public final y8.n $BottomNav;
    public final LibraryViewModel $FocusIndicator;
    public final z.e2_2 $UserSettings;
    public final z.g0_2 $UserState;
    public final boolean $dismissDragState;
    public final Function1 $onConfirm;
    public final Function1 $onDismiss;
    public final Function1 $onDrag;
    public final Function1 $onStartEditing;

    public DockContentLambda(y8.n bottomNav, LibraryViewModel focusIndicator, z.e2_2 userSettings, z.g0_2 userState, boolean dismissDragState, Function1 onDismiss, Function1 onConfirm, Function1 onStartEditing, Function1 onDrag, int changed) {
        this.$BottomNav = bottomNav;
        this.$FocusIndicator = focusIndicator;
        this.$UserSettings = userSettings;
        this.$UserState = userState;
        this.$dismissDragState = dismissDragState;
        this.$onDismiss = onDismiss;
        this.$onConfirm = onConfirm;
        this.$onStartEditing = onStartEditing;
        this.$onDrag = onDrag;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // The flags come from o1.h_2.B with the fixed constant 102457409. The Integer argument is
        // only checked for type and is not used.
        int updateChangedFlags = o1.h_2.B(102457409);
        AnimeComponents.HomeScreen(this.$BottomNav, this.$FocusIndicator, this.$UserSettings, this.$UserState, this.$dismissDragState, this.$onDismiss, this.$onConfirm, this.$onStartEditing, this.$onDrag, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
