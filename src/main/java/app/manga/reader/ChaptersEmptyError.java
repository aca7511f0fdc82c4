/*
 * Stateless error value: every instance equals every other and shares one fixed hash, so all
 * instances behave as a single value.
 */
package app.manga.reader;

public final class ChaptersEmptyError implements UiError {
    public boolean equals(Object obj) {
        return this == obj || (obj instanceof ChaptersEmptyError);
    }

    public int hashCode() {
        return 708184468;
    }

    public String toString() {
        return "Error(message=chapters_empty)";
    }
}
