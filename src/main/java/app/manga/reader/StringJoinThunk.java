/*
 * Deferred string join: invoke concatenates first, middle and third, and mode decides how a null
 * third is handled.
 */
package app.manga.reader;

import kotlin.jvm.functions.Function0;

public final class StringJoinThunk implements Function0 {
    public final String first;
    public final String middle;
    public final String third;
    public final int mode;

    public StringJoinThunk(int i, String s, String s1, String s2) {
        this.mode = i;
        this.first = s;
        this.middle = s1;
        this.third = s2;
    }

    /**
     * The result is computed anew on every call; nothing is cached.
     */
    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                String str = this.third;
                // Modes 0 and 1 behave alike: a null third becomes empty, so ("a", "-", null)
                // gives "a-". A null first or middle still prints as null.
                if (str == null) {
                    str = "";
                }
                return this.first + this.middle + str;
            case 1:
                String str2 = this.third;
                if (str2 == null) {
                    str2 = "";
                }
                return this.first + this.middle + str2;
            default:
                // The default mode joins the parts as they are and leaves third unnormalised, so a
                // null reads "null".
                Object[] parts = new Object[3];
                parts[0] = this.first;
                parts[1] = this.middle;
                parts[2] = this.third;
                return String.valueOf(parts[0]) + parts[1] + parts[2];
        }
    }
}
