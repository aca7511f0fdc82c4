package com.example.myapplication.domain.recommendations

import app.recommend.RecommendationKind
import kotlinx.serialization.Serializable

/**
 * Evidence attached to a recommendation: where it came from and, optionally,
 * which seed and link weight produced it.
 */
@Serializable
data class RecommendationEvidence(
    val source: String,
    val seedKey: String? = null,
    val seedTitle: String? = null,
    val rawLinkWeight: Double? = null,
    val rankInSource: Int? = null,
    val kind: RecommendationKind = RecommendationKind.RECOMMENDATION,
)
