package app.recommend

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * How a source produced a candidate: a per-seed recommendation or similar-titles link, a
 * multi-seed match, or a seedless trending/discover list. The serial name is the one stored
 * evidence was written under.
 */
@Serializable
@SerialName("com.example.myapplication.domain.recommendations.SignalKind")
enum class RecommendationKind {
    RECOMMENDATION,
    SIMILAR,
    MULTISEED,
    TRENDING,
    DISCOVER,
}
