package anilist.model

import com.apollographql.apollo.api.Query

/**
 * Data of EpisodeCheckByMalIdsQuery (the "Page" object).
 */
data class MalCheckResponse(
    val page: Page2?,
) : Query.Data
