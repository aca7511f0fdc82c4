/*
 * Integer predicate that accepts code points Character.isLetter classifies as letters.
 */
package app.binaryformat;

import java.util.function.IntPredicate;

public final class LetterPredicate implements IntPredicate {
    @Override
    public final boolean test(int value) {
        return Character.isLetter(value);
    }

}
