/*
 * Describes one media segment: its URL, timing, sequence, optional key and byte range.
 */
package app.proxy

import kotlin.ranges.LongRange

data class Segment(
    val url: String,
    val durationMs: Long,
    val startMs: Long,
    val sequence: Long,
    val key: EncryptionKey?,
    val byteRange: LongRange?,
)
