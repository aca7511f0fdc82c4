/*
 * Holds one shared ControllerCallback, built with argument 8 once when the class initializes.
 */
package app.serialization;

import app.ui.ControllerCallback;

public final class DefaultCache {
    public static final ControllerCallback cache;

    static {
        cache = new ControllerCallback(8);
    }
}
