package app.media2

/**
 * One episode of an Anime-Skip show: its number within the season and its absolute number (either
 * may be missing), the duration its timestamps were taken on, and the skip segments they mark.
 */
data class AniSkipEpisode(
    val episodeNumber: Int?,
    val absoluteEpisodeNumber: Int?,
    val referenceDurationMs: Long?,
    val segments: List<ExternalSkipSegment>,
)
