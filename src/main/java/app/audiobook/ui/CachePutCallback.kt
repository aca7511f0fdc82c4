package app.audiobook.ui

import androidx.compose.ui.layout.LayoutCoordinates

/** Stores the reported coordinates under the shelf key and the row index. */
class CachePutCallback(
    private val holder: PlaybackState2,
    private val item: OpenShelf,
    private val index: Int,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(bounds: LayoutCoordinates) {
        // Keys look like "shelfKey#2"; a later report for the same shelf and row replaces the
        // earlier bounds.
        holder.pages["${item.key}#$index"] = bounds
    }
}
