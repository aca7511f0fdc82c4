/*
 * Marker type for the result of a provider match, passed to recordOutcome; RateLimited implements
 * it.
 */
package app.ops;

public interface MatchOutcome {
}
