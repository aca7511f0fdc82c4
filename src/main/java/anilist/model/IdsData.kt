package anilist.model

import com.apollographql.apollo.api.Query

/**
 * Data of FranchiseLinksByIdsQuery (the "Page" object).
 */
data class IdsData(
    val page: IdsMedia?,
) : Query.Data
