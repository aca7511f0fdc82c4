package anilist.model

import com.apollographql.apollo.api.Query

/**
 * Data of EnrichTitlesSearchQuery; media holds the "Page" object.
 */
data class EnrichSearchData(
    val media: EnrichSearchPayload?,
) : Query.Data
