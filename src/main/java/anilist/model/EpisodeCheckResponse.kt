package anilist.model

import com.apollographql.apollo.api.Query

/**
 * Data of EpisodeCheckByIdsQuery (the "Page" object).
 */
data class EpisodeCheckResponse(
    val page: MediaPage?,
) : Query.Data
