/*
 * Captures entries, state and provider for a FavoritesSection call and, when invoked, repeats that
 * call with the given composer and returns Unit.INSTANCE.
 */
package app.home;

import java.util.List;

import app.anilist.Language;
import runtime.Composer;
import runtime.ComposerKt;
import composable.ComposableLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Composable lambda that re-invokes FavoritesSection; both kinds do the same call.
public final class SwitchableContentLambda implements Function2 {

    public final Language state;

    public final List entries;

    public final ComposableLambda provider;

    /**
     * Set at construction and read only by the switch in invoke; 0 takes the first case, and every
     * other value, negative ones included, takes the default.
     */
    public final int kind;

    public SwitchableContentLambda(List entries, Language state, ComposableLambda provider, int changed, int kind) {
        this.kind = kind;
        this.entries = entries;
        this.state = state;
        this.provider = provider;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer)obj;
                ((Integer)obj2).intValue();
                // The flags are the constant 385, from 384 | 1, on each call; the composer's int
                // is only unboxed, and null there throws NullPointerException.
                MediaCardsKt.FavoritesSection(this.entries, this.state, this.provider, composer, ComposerKt.updateChangedFlags(384 | 1));
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer)obj;
                ((Integer)obj2).intValue();
                MediaCardsKt.FavoritesSection(this.entries, this.state, this.provider, composer, ComposerKt.updateChangedFlags(384 | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
