/*
 * Holds a playable item's id, title and duration in seconds.
 */
package app.ops

data class MediaItem(
    val id: String,
    val title: String,
    val durationSec: Double,
) {
    override fun toString(): String = "Item(id=$id, title=$title, durationSec=$durationSec)"
}
