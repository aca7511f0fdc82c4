package anilist.model

/**
 * The recommendations of a media: their nodes.
 */
data class MediaRecommendationsConnection(
    val nodes: List<RecommendationNode?>?,
)
