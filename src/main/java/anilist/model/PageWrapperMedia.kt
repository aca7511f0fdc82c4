package anilist.model

/**
 * The Page of the recommendations batch: the seed media with their recommendations.
 */
data class PageWrapperMedia(
    val media: List<MediumRecommendations?>?,
)
