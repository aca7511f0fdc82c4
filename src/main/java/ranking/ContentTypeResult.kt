package ranking

import app.recommend.ContentType
import com.example.myapplication.domain.recommendations.RecommendationItem

/** The engine's ranked items of one content type, its confidence, and whether seed titles (not fallbacks) produced them. */
data class ContentTypeResult(
    val type: ContentType,
    val items: List<RecommendationItem>,
    val confidence: Float,
    val fromSeeds: Boolean,
)
