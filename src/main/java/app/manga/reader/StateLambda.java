/*
 * Two-argument functions that replay one of four calls with captured arguments, chosen by kind.
 * Kind 0 calls AppModule.ChapterFilter, 1 calls MiniDock.MiniDockItem, 2 calls
 * Episode.ratingOption, and any other kind calls k4_2.a. The shared fields change meaning per
 * kind, so content, onAction and onCancel are cast back to the types the matching constructor
 * stored. Every branch unboxes but ignores the integer argument and passes changedBits ORed with 1
 * through h_2.B.
 */
package app.manga.reader;

import e2.o_2;
import app.episodes.Episode;
import app.episodes.MiniDock;
import app.compose.lambdas.j4_2;
import app.compose.lambdas.k4_2;
import o1.h_2;
import o1.j0_2;
import r2.f_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StateLambda implements Function2 {
    public final Object content;
    public final int kind;
    public final Object onCancel;
    public final Object onAction;
    public final int changedBits;
    public final boolean isEnabled;
    public final boolean isChecked;

    public StateLambda(ChapterFilterState content, boolean isEnabled, boolean isChecked, Function0 onAction, Function0 onCancel, int $changed) {
        this.kind = 0;
        this.content = content;
        this.isEnabled = isEnabled;
        this.isChecked = isChecked;
        this.onAction = onAction;
        this.onCancel = onCancel;
        this.changedBits = $changed;
    }

    /**
     * This constructor takes the kind from its last argument, so content must match the chosen
     * branch: an f_2 for kind 1, or a String for kind 2, with the label kept in onCancel.
     */
    public StateLambda(Object content, String label, boolean isNew, boolean isLatest, Function0 onClick, int $changed, int i) {
        this.kind = i;
        this.content = content;
        this.onCancel = label;
        this.isEnabled = isNew;
        this.isChecked = isLatest;
        this.onAction = onClick;
        this.changedBits = $changed;
    }

    /**
     * Kind 3 keeps a modifier in onAction and a sheet state in onCancel, not callbacks.
     */
    public StateLambda(boolean enabled, Function1 row, o_2 modifier, boolean isPremium, j4_2 sheetState, int $changed) {
        this.kind = 3;
        this.isEnabled = enabled;
        this.content = row;
        this.onAction = modifier;
        this.isChecked = isPremium;
        this.onCancel = sheetState;
        this.changedBits = $changed;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                ChapterFilterState $tmp0 = (ChapterFilterState) this.content;
                Function0 $tmp1 = (Function0) this.onAction;
                Function0 $tmp2 = (Function0) this.onCancel;
                j0_2 composer = (j0_2) p1;
                ((Integer) p2).intValue();
                AppModule.ChapterFilter($tmp0, this.isEnabled, this.isChecked, $tmp1, $tmp2, composer, h_2.B(this.changedBits | 1));
                return Unit.INSTANCE;
            case 1:
                f_2 $tmp0_2 = (f_2) this.content;
                String $tmp1_2 = (String) this.onCancel;
                Function0 $tmp2_2 = (Function0) this.onAction;
                j0_2 composer2 = (j0_2) p1;
                ((Integer) p2).intValue();
                // Kinds 1 and 2 read the same fields and differ only in the call made and the cast
                // of content.
                MiniDock.MiniDockItem($tmp0_2, $tmp1_2, this.isEnabled, this.isChecked, $tmp2_2, composer2, h_2.B(this.changedBits | 1));
                return Unit.INSTANCE;
            case 2:
                String $tmp0_3 = (String) this.content;
                String $tmp1_3 = (String) this.onCancel;
                Function0 $tmp2_3 = (Function0) this.onAction;
                j0_2 composer3 = (j0_2) p1;
                ((Integer) p2).intValue();
                Episode.ratingOption($tmp0_3, $tmp1_3, this.isEnabled, this.isChecked, $tmp2_3, composer3, h_2.B(this.changedBits | 1));
                return Unit.INSTANCE;
            default:
                Function1 $tmp0_4 = (Function1) this.content;
                o_2 $tmp1_4 = (o_2) this.onAction;
                j4_2 $tmp2_4 = (j4_2) this.onCancel;
                j0_2 composer4 = (j0_2) p1;
                ((Integer) p2).intValue();
                // isEnabled comes first and content is passed as the row function, in the same
                // order as the kind 3 constructor's parameters.
                k4_2.a(this.isEnabled, $tmp0_4, $tmp1_4, this.isChecked, $tmp2_4, composer4, h_2.B(this.changedBits | 1));
                return Unit.INSTANCE;
        }
    }
}
