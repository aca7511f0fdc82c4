/*
 * Gathers many small state actions behind one Function0, picked by kind: some read the held value,
 * some write false, true, null or 0.0f, some toggle a Boolean, and cases 6, 12 and 13 go through
 * AnimeComponents helpers. Every write returns Unit.INSTANCE, while reads return the value itself.
 */
package app.episodes;

import java.util.List;

import app.dispatch.LambdaHolder;
import app.home.AnimeComponents;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FlagResetAction implements Function0 {

    public final int kind;
    public final o1.e1 flag;

    public FlagResetAction(o1.e1 flag, final int kind) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // getClass() throws NullPointerException when the state holds null, so the caller
                // never gets a null Boolean.
                final Boolean b = (Boolean) this.flag.getValue();
                b.getClass();
                return b;
            case 1:
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 2:
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 3:
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 4:
                this.flag.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 5:
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 6:
                AnimeComponents.writeFlag(this.flag, false);
                return Unit.INSTANCE;
            case 7:
                this.flag.setValue(null);
                return Unit.INSTANCE;
            case 8:
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 9:
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 10:
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 11:
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 12:
                AnimeComponents.assignFlag(this.flag, false);
                return Unit.INSTANCE;
            case 13:
                AnimeComponents.assignFlag(this.flag, false);
                return Unit.INSTANCE;
            case 14:
                // Returns the held value cast to c3.g0_2; a value of another type throws
                // ClassCastException.
                return (c3.g0_2) this.flag.getValue();
            case 15:
                // Wraps the held Function1 in a new LambdaHolder on each call.
                return new LambdaHolder((Function1) this.flag.getValue());
            case 16:
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 17:
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 18:
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 19:
                final o1.e1 toggled = this.flag;
                // Unboxing the current value throws NullPointerException if it is null; otherwise
                // true becomes false and false becomes true.
                toggled.setValue(!(Boolean) toggled.getValue());
                return Unit.INSTANCE;
            case 20:
                // Stores a Float 0.0 in the held state, unlike the Boolean and null writes of the
                // other cases.
                this.flag.setValue(0.0f);
                return Unit.INSTANCE;
            case 21:
                final o1.c3_2 mutableState = this.flag;
                List list;
                // A null holder yields null instead of throwing; otherwise the held value is
                // returned as a List.
                if (mutableState != null) {
                    list = (List) mutableState.getValue();
                } else {
                    list = null;
                }
                return list;
            case 22:
                final Boolean b2 = (Boolean) this.flag.getValue();
                // booleanValue() serves as a null check, as getClass() does in case 0.
                b2.booleanValue();
                return b2;
            case 23:
                final o1.e1 toggled2 = this.flag;
                toggled2.setValue(!(Boolean) toggled2.getValue());
                return Unit.INSTANCE;
            case 24:
                final o1.e1 toggled3 = this.flag;
                toggled3.setValue(!(Boolean) toggled3.getValue());
                return Unit.INSTANCE;
            case 25:
                this.flag.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 26:
                this.flag.setValue(null);
                return Unit.INSTANCE;
            case 27:
                this.flag.setValue(null);
                return Unit.INSTANCE;
            case 28:
                this.flag.setValue(null);
                return Unit.INSTANCE;
            default:
                // Any kind not listed above, such as 29 or a negative value, lands here and writes
                // null.
                this.flag.setValue(null);
                return Unit.INSTANCE;
        }
    }
}
