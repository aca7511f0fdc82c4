/*
 * Pairs a skipped segment with the seconds left to undo it.
 */
package app.player3

import app.skip.SkipSegment

data class SkipUndoOffer(
    val secondsLeft: Int,
    val segment: SkipSegment,
)
