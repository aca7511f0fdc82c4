/*
 * Implements a_2 with no fields and only an empty constructor.
 */
package app.compose;

import app.listeners.a_2;

public final class EmptyLoadStrategy implements a_2 {
    public EmptyLoadStrategy() {}
}
