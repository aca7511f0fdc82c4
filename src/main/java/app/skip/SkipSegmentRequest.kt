package app.skip

import com.example.myapplication.media.source.VetroSkipReference
import com.example.myapplication.media.source.VetroTimestamp

/**
 * What the player knows about the episode whose skip segments it wants: its ids, its numbers, its
 * [durationMs], the timestamps its own source gave ([exactTimestamps], from [exactOrigin]) and the
 * source's skip reference, timed against another file's length ([reference]).
 */
data class SkipSegmentRequest(
    val anilistId: Int?,
    val malId: Int?,
    val imdbId: String?,
    val isMovie: Boolean,
    val seasonNumber: Int?,
    val episodeNumber: Int?,
    val durationMs: Long,
    val exactTimestamps: List<VetroTimestamp> = emptyList(),
    val exactOrigin: String? = null,
    val reference: VetroSkipReference? = null,
)
