/*
 * Describes the upcoming release that was found; original is true when a non-preferred track
 * supplied it.
 */
package app.details

import app.media2.MetadataSource
import java.time.Instant

data class NextRelease(
    val track: OriginalTitleMode,
    val episode: Int?,
    val at: Instant,
    val exactTime: Boolean,
    val source: MetadataSource,
    val original: Boolean,
)
