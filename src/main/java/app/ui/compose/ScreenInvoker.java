/*
 * Keeps a kind, an int and two Object values, and calls one of seven composables with them when
 * invoked with a composer and an Integer. For kinds 1, 2, 4, 5 and the default, the int goes
 * through changed|1 into o1.h_2.B. For kinds 0 and 3 it is a plain argument, and the flag value
 * comes from a constant.
 */
package app.ui.compose;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.player.PlayerUi;
import app.player.RemoteSurface;

import app.player2.ImageIcon;

import app.player3.PlayerControls;

import app.episodes.CoverListState;
import app.episodes.DetailUiComponents;

import app.glass.FrostedAnimator;

// Restart lambda shared by several composables; kind selects which one is redrawn.
public final class ScreenInvoker implements Function2 {
    public final int kind;
    public final int changed;
    public final Object first;
    public final Object second;

    public ScreenInvoker(int changed, FrostedAnimator frostedAnimator, y1.n content, int i) {
        this.kind = 0;
        this.changed = changed;
        this.first = frostedAnimator;
        this.second = content;
    }

    /**
     * The last int sets kind, so the two objects must have the types that branch casts to. Kind 5,
     * for example, needs a String and an e2.o_2, and a mismatch throws ClassCastException on
     * invoke.
     */
    public ScreenInvoker(Object obj, Object obj2, int i, int i2) {
        this.kind = i2;
        this.changed = i;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * Kind 3: the int is stored as changed and later passed as the first argument of dispatcher.e.
     * second may be any object.
     */
    public ScreenInvoker(l0.k_2 dispatcher, int i, Object obj, int i2) {
        this.kind = 3;
        this.first = dispatcher;
        this.changed = i;
        this.second = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Any kind outside 0 to 5, not only 6, falls to the default and casts first to Function0
        // for SkipButton.
        switch (this.kind) {
            case 0:
                FrostedAnimator frostedAnimator = (FrostedAnimator) this.first;
                y1.n content = (y1.n) this.second;
                o1.j0_2 composer = (o1.j0_2) obj;
                ((Integer) obj2).getClass();
                // NavItem's flag value comes from the constant 391, while changed goes in as
                // NavItem's first argument.
                int updatedFlags = o1.h_2.B(391);
                EpisodeComposables.NavItem(this.changed, frostedAnimator, content, composer, updatedFlags);
                return Unit.INSTANCE;
            case 1:
                RemoteSurface remoteSurface = (RemoteSurface) this.first;
                e2.o_2 modifier2 = (e2.o_2) this.second;
                o1.j0_2 composer2 = (o1.j0_2) obj;
                ((Integer) obj2).getClass();
                // changed 6 becomes 7 before o1.h_2.B, and 7 stays 7, since only bit 0 is forced
                // on.
                PlayerUi.CastingLabel(remoteSurface, modifier2, composer2, o1.h_2.B(this.changed | 1));
                return Unit.INSTANCE;
            case 2:
                CoverListState coverListState = (CoverListState) this.first;
                Function1 function1 = (Function1) this.second;
                // Cases 2 and 4 unbox with intValue instead of calling getClass, and in both forms
                // a null Integer throws NullPointerException.
                o1.j0_2 composer3 = (o1.j0_2) obj;
                ((Integer) obj2).intValue();
                DetailUiComponents.CoverSourceList(coverListState, function1, composer3, o1.h_2.B(this.changed | 1));
                return Unit.INSTANCE;
            case 3:
                l0.k_2 dispatcher = (l0.k_2) this.first;
                o1.j0_2 composer4 = (o1.j0_2) obj;
                ((Integer) obj2).getClass();
                // The flag value always comes from the constant 1. changed and second go to
                // dispatcher.e as its first two arguments.
                dispatcher.e(this.changed, this.second, composer4, o1.h_2.B(1));
                return Unit.INSTANCE;
            case 4:
                p3.g_2 itemListValue = (p3.g_2) this.first;
                List list = (List) this.second;
                o1.j0_2 composer5 = (o1.j0_2) obj;
                ((Integer) obj2).intValue();
                r0.c_2.a(itemListValue, list, composer5, o1.h_2.B(this.changed | 1));
                return Unit.INSTANCE;
            case 5:
                String str = (String) this.first;
                e2.o_2 modifier22 = (e2.o_2) this.second;
                o1.j0_2 composer6 = (o1.j0_2) obj;
                ((Integer) obj2).getClass();
                ImageIcon.draw(str, modifier22, composer6, o1.h_2.B(this.changed | 1));
                return Unit.INSTANCE;
            default:
                Function0 function0 = (Function0) this.first;
                e2.o_2 modifier23 = (e2.o_2) this.second;
                o1.j0_2 composer7 = (o1.j0_2) obj;
                ((Integer) obj2).getClass();
                PlayerControls.SkipButton(function0, modifier23, composer7, o1.h_2.B(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
