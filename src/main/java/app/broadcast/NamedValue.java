/*
 * Mutable holder for one string, which stays null until it is assigned.
 */
package app.broadcast;

public final class NamedValue {
    public String value;
}
