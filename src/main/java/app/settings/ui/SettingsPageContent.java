/*
 * Renders SourceSetupKt.ReviewSection for the held ViewStateHolder, with changed derived from the
 * constant 9.
 */
package app.settings.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SettingsPageContent implements Function2 {
    public final int mode;
    public final ViewStateHolder settings;

    /**
     * changed is dropped. mode is kept, yet every mode value leads to the same call.
     */
    public SettingsPageContent(ViewStateHolder settings, int changed, int mode) {
        this.mode = mode;
        this.settings = settings;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int type = this.mode;
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        switch (type) {
            case 0: {
                // The incoming int is only checked for null and never reaches ReviewSection.
                int changed = o1.h_2.B(9);
                SourceSetupKt.ReviewSection(settings, composer, changed);
                return Unit.INSTANCE;
            }
            default: {
                int changed = o1.h_2.B(9);
                SourceSetupKt.ReviewSection(settings, composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
