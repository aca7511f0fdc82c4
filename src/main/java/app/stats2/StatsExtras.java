/*
 * Empty final class with no fields or methods.
 */
package app.stats2;

public final class StatsExtras {
}
