/*
 * Empty final class with no fields or methods; it carries no state.
 */
package theme;

public final class Sentinel {}
