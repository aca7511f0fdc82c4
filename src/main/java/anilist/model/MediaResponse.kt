package anilist.model

import com.apollographql.apollo.api.Query

/**
 * Data of MediaByIdQuery (the "Media" object).
 */
data class MediaResponse(
    val media: MediaDetails2?,
) : Query.Data
