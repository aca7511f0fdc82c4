/*
 * A two-argument function that calls PlayerScreenKt.AudiobookScreen again with the stored language
 * and modifier. It casts its first argument to o1.j0_2, ignores the second, and returns Unit.
 */
package app.player2;

import app.anilist.Language;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ContentAction implements Function2 {
    public final int index;
    public final Language language;
    public final e2.o_2 modifier;

    public ContentAction(Language language, e2.o_2 modifier, int c, int index) {
        this.index = index;
        this.language = language;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj1, Object obj2) {
        int changedInstance;
        // Both branches make the same call with o1.h_2.B(1) as the last argument, so the result is
        // the same for every index.
        switch (this.index) {
            case 0: {
                changedInstance = o1.h_2.B(1);
                PlayerScreenKt.AudiobookScreen(this.language, this.modifier, (o1.j0_2)obj1, changedInstance);
                return Unit.INSTANCE;
            }
            default: {
                changedInstance = o1.h_2.B(1);
                PlayerScreenKt.AudiobookScreen(this.language, this.modifier, (o1.j0_2)obj1, changedInstance);
                return Unit.INSTANCE;
            }
        }
    }
}
