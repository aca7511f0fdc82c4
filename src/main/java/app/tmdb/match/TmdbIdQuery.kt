package app.tmdb.match

import app.anilist.ContentType

/**
 * Input for [TmdbIdResolver]: the title variants, the optional year and the content type.
 */
data class TmdbIdQuery(
    val titles: List<String>,
    val year: Int?,
    val contentType: ContentType,
)
