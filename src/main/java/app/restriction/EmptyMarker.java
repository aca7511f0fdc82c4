/*
 * Declares a final class with no members.
 */
package app.restriction;

@SuppressWarnings({"EmptyClass", "unused"})
public final class EmptyMarker {
}
