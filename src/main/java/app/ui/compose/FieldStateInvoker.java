/*
 * Stores the arguments of one EpisodeComposables.CommentSection call and repeats that call with
 * the composer it is invoked with, so only the composer differs between calls.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import z.e2_2;

public final class FieldStateInvoker implements Function2 {
    /**
     * launcher holds the z.e2_2 value passed in as scope, and it is the first argument given to
     * CommentSection.
     */
    public final e2_2 launcher;
    public final String query;
    public final SaveState state;
    public final String hint;
    public final String label;
    public final Function1 onQueryChange;
    public final Function1 onSearch;
    public final e2.o_2 modifier;

    public FieldStateInvoker(e2_2 scope, String str, SaveState saveState, String str2, String str3, Function1 function1, Function1 function12, e2.o_2 modifier2, int i) {
        this.launcher = scope;
        this.query = str;
        this.state = saveState;
        this.hint = str2;
        this.label = str3;
        this.onQueryChange = function1;
        this.onSearch = function12;
        this.modifier = modifier2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // The flag value comes from the fixed constant 12582913 on every call, whatever the
        // constructor or the caller supplies.
        int updatedFlags = o1.h_2.B(12582913);
        EpisodeComposables.CommentSection(this.launcher, this.query, this.state, this.hint, this.label, this.onQueryChange, this.onSearch, this.modifier, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
