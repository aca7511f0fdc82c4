/*
 * Holds the arguments of one FavoriteCard call and, when invoked with a composer, calls
 * FavoriteCard again with the same values. The constructor stores them in final fields, and invoke
 * passes them back in the same order, followed by the composer, the updated changed bits and the
 * flags field.
 */
package app.home;

import modifier.Modifier2;
import runtime.Composer;
import runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Composable lambda that re-invokes FavoriteCard with the captured arguments.
public final class ButtonRecomposeLambda implements Function2 {

    public final BoundsState parent;

    public final Integer badgeCount;

    public final int index;

    public final Function0 onClick;

    public final Function1 onChange;

    public final Modifier2 leftState;

    public final Modifier2 rightState;

    /**
     * Kept as received; invoke sets the low bit before updating, so 4 becomes 5 and 5 stays 5.
     */
    public final int changedBits;

    public final int flags;

    public ButtonRecomposeLambda(BoundsState parent, Integer badgeCount, int index, Function0 onClick, Function1 onChange, Modifier2 leftState, Modifier2 rightState, int changed, int flags) {
        this.parent = parent;
        this.badgeCount = badgeCount;
        this.index = index;
        this.onClick = onClick;
        this.onChange = onChange;
        this.leftState = leftState;
        this.rightState = rightState;
        this.changedBits = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer)obj;
        ((Integer)obj2).intValue();
        MediaCardsKt.FavoriteCard(
                this.parent,
                this.badgeCount,
                this.index,
                this.onClick,
                this.onChange,
                this.leftState,
                this.rightState,
                composer,
                ComposerKt.updateChangedFlags(
                        this.changedBits | 1),
                this.flags
        );
        return Unit.INSTANCE;
    }
}
