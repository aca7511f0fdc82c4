package anilist.model

import com.apollographql.apollo.api.Query

/**
 * Data of TrendingMediaQuery (the "Page" object).
 */
data class RecommendationPageWrapper(
    val page: RecommendationPage?,
) : Query.Data
