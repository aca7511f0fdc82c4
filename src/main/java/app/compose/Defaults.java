/*
 * Holds one shared EmptyLoadStrategy, created at class load, as the default placeholder.
 */
package app.compose;

public abstract class Defaults {
    public static final EmptyLoadStrategy DEFAULT_PLACEHOLDER = new EmptyLoadStrategy();
}
