package anilist.model

import com.apollographql.apollo.api.Query

/**
 * Data of a query whose root is a single "Media" object: SearchMediaQuery reads it as
 * MediaDetails, TitleEnrichmentQuery as Media.
 */
data class MediaRef<M>(
    val media: M?,
) : Query.Data
