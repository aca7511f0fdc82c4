/*
 * Marker type with no members; Ready is one, since ContentDispatchLambda stores a Ready in a
 * ScreenState field.
 */
package app.manga.reader;

public interface ScreenState {
}
