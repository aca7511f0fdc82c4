/*
 * Composable lambda whose branch is chosen by constructor argument order: (int, boolean) gives 0
 * and (boolean, int) gives 1. Branch 0 draws SourceScreensKt.centeredBox with an IconTileContent
 * built from pad and enabled as its content. Branch 1 re-invokes ColorConverter.render and uses
 * pad as its changed flags.
 */
package app.settings.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import o1.Composer;
import o1.ComposerKt;
import qn.ColorConverter;
import y1.ComposableLambdas;

public final class ScaffoldLambda implements Function2 {
    public final int branch;
    public final int pad;
    public final boolean enabled;

    public ScaffoldLambda(int i, boolean z) {
        this.branch = 0;
        this.pad = i;
        this.enabled = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (branch) {
            case 0:
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    // The IconTileContent is wrapped by ComposableLambdas.composableLambda under a
                    // fixed key and passed as the box's content, with null as the first argument.
                    SourceScreensKt.centeredBox(null, ComposableLambdas.composableLambda(-1548871369, new IconTileContent(pad, enabled), composer), composer, 48);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                // pad serves as the changed flags here, and bit 0 is ORed in so the call
                // recomposes rather than skips.
                ColorConverter.render(ComposerKt.updateChangedFlags(pad | 1), composer, enabled);
                return Unit.INSTANCE;
        }
    }

    public ScaffoldLambda(boolean z, int i) {
        this.branch = 1;
        this.enabled = z;
        this.pad = i;
    }
}
