package anilist.model

/**
 * The Page of the trending query: its media list.
 */
data class RecommendationPage(
    val media: List<MediaItem?>?,
)
