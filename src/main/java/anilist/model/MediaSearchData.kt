package anilist.model

import com.apollographql.apollo.api.Query

/**
 * Data of SearchMediaPageQuery (the "Page" object).
 */
data class MediaSearchData(
    val page: MediaListDataWrapper?,
) : Query.Data
