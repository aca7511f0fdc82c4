/*
 * Bundles the active skip segment and undo offer with their callbacks.
 */
package app.player3

import app.skip.SkipSegment

data class MediaSkipPlaybackState(
    val activeSegment: SkipSegment?,
    val manualSkip: () -> Unit,
    val undoOffer: SkipUndoOffer?,
    val undoSkip: () -> Unit,
)
