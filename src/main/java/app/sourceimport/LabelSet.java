package app.sourceimport;

import app.model.Kind;
import app.model.KindCompanion;

public abstract class LabelSet {
    public static final int[] $SwitchMap$app$model$Kind;

    // Maps Kind ordinals to the case indices used by switches over Kind
    static {
        int[] ordinals = new int[Kind.values().length];
        try {
            KindCompanion companion = Kind.Companion;
            // Ordinal 2 becomes case 1. Ordinals left at 0 fall to the default branch.
            ordinals[2] = 1;
        } catch (NoSuchFieldError e) {
        }
        // A missing constant leaves its slot at 0 instead of failing class initialisation.
        try {
            KindCompanion companion = Kind.Companion;
            ordinals[3] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$model$Kind = ordinals;
    }
}
