/*
 * Stateless Language singleton; any two CycleLanguage objects are equal, so hashCode returns one
 * fixed constant for all of them.
 */
package app.language;

public final class CycleLanguage implements Language {
    public static final CycleLanguage INSTANCE = new CycleLanguage();

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof CycleLanguage);
    }

    @Override
    public final int hashCode() {
        return 1771323381;
    }

    @Override
    public final String toString() {
        return "CycleLanguage";
    }
}
