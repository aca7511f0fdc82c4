/*
 * Restart lambda that re-invokes one of two composables with the arguments it captured. The String
 * constructor sets branch 0 and calls SourceScreensKt.infoNote; the Function0 constructor sets
 * branch 1 and calls ToggleContent.render. payload holds the String or the Function0 and is cast
 * back according to branch, so the constructor that sets a branch is the only one that may fill
 * payload for it.
 */
package app.settings.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import o1.Composer;
import o1.ComposerKt;

public final class ActionLambda implements Function2 {
    public final int branch;
    public final Object payload;
    public final boolean flagA;
    public final boolean flagB;
    public final int bits;

    public ActionLambda(int i, String str, boolean z, boolean z2) {
        this.branch = 0;
        this.payload = str;
        this.flagA = z;
        this.flagB = z2;
        this.bits = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (branch) {
            case 0:
                String str = (String) payload;
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                // Bit 0 is ORed into the captured flags before updateChangedFlags, so the
                // re-invoked call is treated as forced and recomposes instead of skipping.
                int i = ComposerKt.updateChangedFlags(bits | 1);
                SourceScreensKt.infoNote(str, flagA, flagB, composer, i);
                return Unit.INSTANCE;
            default:
                Function0 function0 = (Function0) payload;
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                int i2 = ComposerKt.updateChangedFlags(bits | 1);
                app.background.tasks.ToggleContent.render(flagA, flagB, function0, composer2, i2);
                return Unit.INSTANCE;
        }
    }

    public ActionLambda(boolean z, boolean z2, Function0 function0, int i) {
        this.branch = 1;
        this.flagA = z;
        this.flagB = z2;
        this.payload = function0;
        this.bits = i;
    }
}
