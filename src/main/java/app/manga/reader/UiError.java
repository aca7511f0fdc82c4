/*
 * Marker type for UI errors; ChaptersEmptyError is one implementation.
 */
package app.manga.reader;

public interface UiError {
}
