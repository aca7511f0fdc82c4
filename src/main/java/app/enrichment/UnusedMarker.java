/*
 * Declares an empty final class with no fields or methods.
 */
package app.enrichment;

public final class UnusedMarker {
}
