/*
 * Click handler with two variants that runs the supplied onClick when one is given and otherwise
 * falls back to a call on the player.
 */
package app.player3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import e6.p1_2;

public final class PlayerClickAction implements Function0 {
    public final int variant;
    public final Function0 onClick;
    public final p1_2 player;

    public PlayerClickAction(Function0 onClick, p1_2 player, int variant) {
        this.variant = variant;
        this.onClick = onClick;
        this.player = player;
    }

    @Override
    public final Object invoke() {
        // Variant 0 falls back to player.F() and any other variant to player.j0(). A non-null
        // onClick always takes precedence, and the player is then not touched.
        switch (variant) {
            case 0:
                {
                    final Function0 onClick = this.onClick;
                    if (onClick != null) {
                        onClick.invoke();
                    } else {
                        this.player.F();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    final Function0 onClick = this.onClick;
                    if (onClick != null) {
                        onClick.invoke();
                    } else {
                        this.player.j0();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
