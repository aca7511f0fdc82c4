package com.example.myapplication.domain.recommendations

import app.recommend.ContentType
import kotlinx.serialization.Serializable

/**
 * One recommended title of the feed: the shape of the strict ranker's items (RecommendationRanker), the fullest
 * of the files that build one. [score] is the ranking score the feed is ordered by (RecommendationComparator);
 * [rating] is the title's own 0-100 rating.
 * Stored in the feed snapshot (RecommendationsSnapshot).
 */
@Serializable
data class RecommendationItem(
    val id: String,
    val title: String,
    val subtitle: String?,
    val imageUrl: String?,
    val genres: List<String>,
    val rating: Int?,
    val episodes: Int,
    val description: String?,
    val source: String,
    val sourceId: String?,
    val mediaType: String,
    val seedTitle: String?,
    @JvmField val score: Float,
    /** Tag ids and the franchise group that RecommendationRanker2's diversity pick compares; none by default. */
    val tags: List<String> = emptyList(),
    val groupKey: String? = null,
    /** The feed section the item belongs to (RecommendationsViewModel groups by it) and the evidence the strict ranker kept. */
    val contentType: ContentType = ContentType.ANIME,
    val seedKeys: List<RecommendationEvidence> = emptyList(),
)
