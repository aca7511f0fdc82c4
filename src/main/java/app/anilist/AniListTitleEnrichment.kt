package app.anilist

/**
 * What the details screen reads from an AniList title: its status and, while it is airing, the
 * next episode and when it airs (epoch seconds). Null fields are unknown.
 */
data class AniListTitleEnrichment(
    val status: String?,
    val nextEpisode: Int?,
    val nextAiringAtEpochSec: Long?,
)
