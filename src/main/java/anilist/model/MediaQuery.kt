package anilist.model

import com.apollographql.apollo.api.Query

/**
 * Data of EnrichTitlesByIdQuery (the "Media" object).
 */
data class MediaQuery(
    val media: MediaIdentity?,
) : Query.Data
