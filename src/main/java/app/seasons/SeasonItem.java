/*
 * Marker interface that declares no members.
 */
package app.seasons;

public interface SeasonItem {
}
