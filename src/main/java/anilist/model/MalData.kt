package anilist.model

import com.apollographql.apollo.api.Query

/**
 * Data of FranchiseLinksByMalIdsQuery (the "Page" object).
 */
data class MalData(
    val page: MalMedia?,
) : Query.Data
