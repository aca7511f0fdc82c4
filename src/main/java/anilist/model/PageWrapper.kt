package anilist.model

import com.apollographql.apollo.api.Query

/**
 * Data of RecommendationsBatchQuery (the "Page" object).
 */
data class PageWrapper(
    val page: PageWrapperMedia?,
) : Query.Data
