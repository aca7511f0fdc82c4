/*
 * Segment identity from URI hash, range, and optional key hash.
 */
package app.playback

internal data class SegmentCooldownKey(
    val uriHash: Int,
    val position: Long,
    val length: Long,
    val customKeyHash: Int?,
)
