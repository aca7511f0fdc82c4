package app.episodes;

/**
 * A section state of the title tracking sheet: the chosen watch status ({@link PlaybackStatus}) or
 * the rating mode ({@link RatingMode}).
 */
public interface AnimationSpec2 {
}
