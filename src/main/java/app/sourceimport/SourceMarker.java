/*
 * Declares an empty interface with no members or constants.
 */
package app.sourceimport;

public interface SourceMarker {
}
