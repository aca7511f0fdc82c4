/*
 * Marker interface with no members; RateLimited implements it.
 */
package app.stats2;

public interface RetryState {
}
