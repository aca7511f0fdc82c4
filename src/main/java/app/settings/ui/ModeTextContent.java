/*
 * Shows a text and description pair through one of two labeled-text functions. The constructor
 * that was used fixes the mode.
 */
package app.settings.ui;

import app.player2.PlayerControlsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ModeTextContent implements Function2 {
    public final int mode;
    public final String text;
    public final String description;
    public final int flags;

    /**
     * The three-argument form sets mode 0, and flags OR 1 becomes the changed value for
     * showLabeledText.
     */
    public ModeTextContent(int flags, String text, String description) {
        mode = 0;
        this.text = text;
        this.description = description;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int type = this.mode;
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        switch (type) {
            case 0: {
                int changed = o1.h_2.B(flags | 1);
                SourceScreensKt.showLabeledText(text, description, composer, changed);
                return Unit.INSTANCE;
            }
            default: {
                // Mode 1 uses a constant 1 for changed and hands flags to LabeledText as its last
                // argument.
                int changed = o1.h_2.B(1);
                PlayerControlsKt.LabeledText(text, description, composer, changed, flags);
                return Unit.INSTANCE;
            }
        }
    }
    /**
     * The four-argument form sets mode 1. color is accepted but not stored.
     */
    public ModeTextContent(String text, String description, int color, int flags) {
        mode = 1;
        this.text = text;
        this.description = description;
        this.flags = flags;
    }
}
