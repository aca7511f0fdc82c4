package anilist.model

import com.apollographql.apollo.api.Query

/**
 * Data of MediaListCollectionChunkQuery (the "MediaListCollection" object).
 */
data class MediaListCollectionData(
    val mediaListCollection: MediaListCollection?,
) : Query.Data
