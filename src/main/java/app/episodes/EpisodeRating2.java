/*
 * Declares an empty marker interface with no members.
 */
package app.episodes;

public interface EpisodeRating2 {}
