package app.recommend

import com.example.myapplication.domain.recommendations.RecommendationItem

/** The strict ranker's signals for one candidate item, each null when missing; [voteCount] feeds the discovery bonus. */
class CandidateScores(
    val item: RecommendationItem,
    val affinity: Float?,
    val support: Float?,
    val quality: Float?,
    val seedScore: Float?,
    val voteCount: Int?,
)
