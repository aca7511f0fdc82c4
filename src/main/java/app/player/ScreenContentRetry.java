/*
 * Re-invokes PlayerUi.RenditionTitle with its captured list, callback and boolean when Compose
 * calls this Function2 with a Composer.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenContentRetry implements Function2 {
    public final int kind;
    public final List container;
    public final Function0 scope;
    public final boolean download;
    public final int doReturnQuestion;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both kinds make the same call, so kind does not change the output.
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // Bit 0 is set on the saved doReturnQuestion flags before updateChangedFlags, so a
                // saved value of 6 is passed in as 7.
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.doReturnQuestion | 1);
                PlayerUi.RenditionTitle(this.container, this.scope, this.download, composer, changed);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.doReturnQuestion | 1);
                PlayerUi.RenditionTitle(this.container, this.scope, this.download, composer, changed);
                return Unit.INSTANCE;
            }
        }
    }

    public ScreenContentRetry(List list, Function0 function0, boolean download, int i, int kind) {
        this.kind = kind;
        this.container = list;
        this.scope = function0;
        this.download = download;
        this.doReturnQuestion = i;
    }
}
