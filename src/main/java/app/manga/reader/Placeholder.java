/*
 * Declares an empty final class with no members of its own.
 */
package app.manga.reader;

public final class Placeholder {
}
