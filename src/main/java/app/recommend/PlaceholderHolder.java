/*
 * Declares an empty final class with no fields or methods.
 */
package app.recommend;

public final class PlaceholderHolder {
}
