/*
 * An empty final class with no members, carrying no state or behavior.
 */
package app.textsource;

public final class PlaceholderMarker {}
