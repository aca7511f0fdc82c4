/*
 * An Exception subclass exposing one shared instance through static INSTANCE.
 */
package app.fetch;

public final class CancelSignal extends Exception {

    public static final CancelSignal INSTANCE = new CancelSignal();
}
